/*
 * Tests the proxy preferences dialog by driving its widgets the way a user would. Each test opens
 * the dialog without blocking on a shared shell, picks a radio option, fills text fields that
 * SwtFinder locates by the label before them, and calls okPressed directly. When the input is
 * invalid, the tests check the error message the dialog shows. When it is valid, they check that
 * the choice is stored in PreferenceManager, read back by a new ProxyManager, applied to the http
 * system properties, and shown again when the dialog reopens. The cleanup after each test disposes
 * the shell, clears the preferences and removes the proxy system properties, so no test sees
 * another test's settings.
 */
package com.calvetro.commons.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.utils.PreferenceManager;
import com.calvetro.utils.ProxyManager;

import java.net.Proxy;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreferencesProxyDialogTest {

	/**
	 * Parent of every dialog opened in a test; disposing it in clear also disposes any dialog the
	 * test left open.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void clear() throws Exception {
		shell.dispose();
		PreferenceManager.getInstance().clear();
		// The pattern matches keys such as http.proxyHost or ftp.proxyPort; the cast assumes every
		// system property key is a String.
		System.getProperties().keySet().removeIf(key -> ((String) key).matches("(http|ftp|proxy)\\.proxy.*"));
	}

	private PreferencesProxyDialog open() {
		PreferencesProxyDialog dialog = new PreferencesProxyDialog(shell);
		// Without this, open would run the event loop until the dialog closes, and the test could
		// not touch its widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Selects the radio button as a click does: the others lose the selection */
	private static void select(PreferencesProxyDialog dialog, String radio) {
		for (Control control : SwtFinder.all(dialog.getShell())) {
			// Only radio buttons are changed, so OK and Cancel keep their state.
			if (control instanceof Button && (control.getStyle() & SWT.RADIO) != 0) {
				((Button) control).setSelection(radio.equals(((Button) control).getText()));
			}
		}
		// setSelection fires no event, so the Selection listeners of the chosen button are called
		// by hand, as a real click would call them.
		SwtFinder.button(dialog.getShell(), radio).notifyListeners(SWT.Selection, null);
	}

	@Test
	void manualProxyIsCheckedSavedAppliedAndShownAgain() {
		PreferencesProxyDialog dialog = open();
		select(dialog, "Manual configuration:");
		Text host = SwtFinder.textAfter(dialog.getShell(), "HTTP host:");
		Text port = SwtFinder.textAfter(dialog.getShell(), "HTTP port:");

		// The host is checked before the port, so the empty host is reported first.
		dialog.okPressed();
		assertEquals("Host cannot be null", dialog.getErrorMessage());
		host.setText("proxy.example");
		dialog.okPressed();
		assertEquals("Port cannot be null", dialog.getErrorMessage());
		// "0" and "65536" lie just outside the valid port range 1 to 65535, and "31x" is not a
		// number; the third argument names the failing input in the assertion message.
		for (String invalid : new String[] { "0", "65536", "31x" }) {
			port.setText(invalid);
			dialog.okPressed();
			assertEquals("Invalid port number", dialog.getErrorMessage(), invalid);
		}
		assertEquals("", PreferenceManager.getInstance().get("proxy_type", ""), "nothing is saved while invalid");

		port.setText("3128");
		SwtFinder.textAfter(dialog.getShell(), "FTP host:").setText("ftp.example");
		dialog.okPressed();
		// A null shell means okPressed accepted the input and closed the dialog.
		assertNull(dialog.getShell(), "closed");
		assertEquals("proxy_type_manual", new ProxyManager().getProxyType());
		assertEquals("proxy.example", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));

		// The reopened dialog must fill its fields from the stored preferences.
		dialog = open();
		assertTrue(SwtFinder.button(dialog.getShell(), "Manual configuration:").getSelection());
		assertEquals("proxy.example", SwtFinder.textAfter(dialog.getShell(), "HTTP host:").getText());
		assertEquals("3128", SwtFinder.textAfter(dialog.getShell(), "HTTP port:").getText());
		assertEquals("ftp.example", SwtFinder.textAfter(dialog.getShell(), "FTP host:").getText());
		Label portLabel = SwtFinder.label(dialog.getShell(), "HTTP port:");
		// Compares the laid-out width of the label with its preferred width.
		assertTrue(portLabel.getSize().x >= portLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, "HTTP port label is not cut");
		dialog.close();
	}

	@Test
	void defaultProxyIsLookedUpForTheServerHost() {
		PreferenceManager.getInstance().put("ssh_host", "localhost");
		// With the server host set to localhost, a DIRECT lookup yields no proxy.
		assertEquals(Proxy.NO_PROXY, new ProxyManager().getDefaultProxyForProtocol(Proxy.Type.DIRECT));
	}

	@Test
	void otherOptionsAreSaved() {
		// Each pair holds a radio label and the proxy type stored for it.
		for (String[] option : List.of(new String[] { "Without proxy", "proxy_type_none" },
				new String[] { "Use system proxy settings", "proxy_type_system" })) {
			PreferencesProxyDialog dialog = open();
			select(dialog, option[0]);
			dialog.okPressed();
			assertEquals(option[1], new ProxyManager().getProxyType());
			assertTrue(SwtFinder.button(open().getShell(), option[0]).getSelection(), option[0]);
		}

		PreferencesProxyDialog dialog = open();
		select(dialog, "URL for automatic proxy configuration (.pac):");
		// An empty .pac URL is refused.
		dialog.okPressed();
		assertEquals("Invalid URL", dialog.getErrorMessage());
		SwtFinder.textAfter(dialog.getShell(), "URL for automatic proxy configuration (.pac):").setText("http://proxy.example/proxy.pac");
		dialog.okPressed();
		assertEquals("proxy_type_auto", new ProxyManager().getProxyType());
		assertEquals("http://proxy.example/proxy.pac", SwtFinder.textAfter(open().getShell(), "URL for automatic proxy configuration (.pac):").getText());
	}
}
