/*
 * Opens InsertLicenseDialog without blocking on a fresh shell, presses its buttons and checks the
 * text of the message boxes they raise. The first test expects validation to be refused with
 * S_510, a request without an email to fail validation, and a request with one to show no success
 * box and leave S_508's message. The second test expects a license folder that cannot be created
 * to be reported.
 */
package com.calvetro.commons.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.licenseManager.ActivationManager.ActivationStatus;
import com.calvetro.licenseManager.CheckActivation;
import com.calvetro.utils.PreferenceManager;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InsertLicenseDialogTest {

	/**
	 * JUnit Jupiter makes a new instance for each test, so each test gets its own shell, disposed
	 * in clear.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void clear() throws Exception {
		shell.dispose();
		PreferenceManager.getInstance().clear();
		// the dialog fills its fields from the files a request saves
		FileUtils.deleteDirectory(new CheckActivation().getLicenseFolder());
	}

	/** Presses the button and returns the text of the message box with that title, closing it */
	private static String pressForMessage(Button button, String title) {
		Display display = button.getDisplay();
		StringBuilder text = new StringBuilder();
		// Scheduled before the press because the message box opens modally inside notifyListeners;
		// the timer fires inside the box's event loop, reads its labels and closes it. If no box
		// with that title is open when it fires, the result is "", which the refused request at
		// 1221 relies on.
		display.timerExec(300, () -> {
			for (Shell box : display.getShells()) {
				if (title.equals(box.getText())) {
					for (Control c : SwtFinder.all(box))
						if (c instanceof Label)
							text.append(((Label) c).getText());
					box.close();
				}
			}
		});
		button.notifyListeners(SWT.Selection, null);
		return text.toString();
	}

	@Test
	void validateAndRequestRefuseWithThePlaceholderKey() throws Exception {
		new File(System.getProperty("user.home")).mkdirs();
		InsertLicenseDialog dialog = new InsertLicenseDialog(shell, new CheckActivation().getLicenseFolder().getCanonicalPath());
		// Without this, open would run its own event loop until the dialog closed and the test
		// could not press buttons.
		dialog.setBlockOnOpen(false);
		dialog.open();

		String refusal = pressForMessage(SwtFinder.button(dialog.getShell(), "Validate product code"), "License validation");
		assertTrue(refusal.startsWith("Invalid license code") && refusal.contains("(S_510)"), refusal);

		Button request = SwtFinder.button(dialog.getShell(), "Request product code");
		assertEquals("Email cannot be empty", pressForMessage(request, "Validation failed"));
		SwtFinder.textAfter(dialog.getShell(), "Email address:").setText("ann@example.org");
		assertEquals("", pressForMessage(request, "License request"), "no success is shown for a refused request");
		assertEquals(ActivationStatus.S_508.getMessage(), dialog.getMessage());
		dialog.close();
	}

	@Test
	void requestThatCannotBeSavedIsReported() throws Exception {
		// The expected error shows the dialog cannot create this folder.
		File licenseFolder = new File(System.getProperty("user.home"), "missing/license");
		InsertLicenseDialog dialog = new InsertLicenseDialog(shell, licenseFolder.getPath());
		dialog.setBlockOnOpen(false);
		dialog.open();
		SwtFinder.textAfter(dialog.getShell(), "Email address:").setText("ann@example.org");
		String error = pressForMessage(SwtFinder.button(dialog.getShell(), "Request product code"), "License request");
		assertEquals("Cannot prepare the license request: Cannot create license container directory", error);
		dialog.close();
	}
}
