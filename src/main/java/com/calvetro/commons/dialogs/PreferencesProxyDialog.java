/*
 * Lets the user pick one of four proxy modes (none, system settings, manual hosts, ports and
 * credentials, or an automatic configuration URL) and stores the choice through ProxyManager.
 * createDialogArea builds the widgets and wires the radio listeners, then creates the ProxyManager
 * and calls loadSettings to preselect the stored mode and fill its fields. create() calls
 * validate() only after the area exists, because validation reads the widgets. On OK, validate()
 * and then saveSettings() must both succeed before the dialog closes. Otherwise their error
 * message stays in the title area and the dialog remains open.
 */
package com.calvetro.commons.dialogs;

import com.calvetro.utils.PreferenceManager;
import com.calvetro.utils.ProxyManager;

import java.util.Map;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *  Proxy connection parameters dialog
 * 
 */
public class PreferencesProxyDialog extends TitleAreaDialog {

	/**
	 * Shared by the title area and the shell caption so both show the same text.
	 */
	private final String TITLE = "Proxy connection settings";

	private Button buttonConfigNone;
	private Button buttonConfigSystem;
	private Button buttonConfigManual;
	private Button buttonConfigAuto;

	private Text textHTTPHost;
	private Text textHTTPPort;
	private Text textFTPHost;
	private Text textFTPPort;
	private Text textUser;
	private Text textPassword;
	private Text textAuto;
	/**
	 * Created in createDialogArea, so it is null until the dialog area is built. loadSettings and
	 * saveSettings both depend on it.
	 */
	private ProxyManager proxyManager;

	/**
	 * Standalone launcher. Because a JFace dialog blocks on open, the "Proxy test" shell appears
	 * only after the dialog closes, and the event loop then runs until that shell is disposed.
	 */
	public static void main(String[] args) {

		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());

		PreferencesProxyDialog dialog = new PreferencesProxyDialog(shell);
		dialog.open();
		shell.setText("Proxy test");
		shell.open();

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	public PreferencesProxyDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	public void create() {
		super.create();
		setTitle(TITLE);
		setMessage("Set your proxy connection settings");
		getShell().setText(TITLE);
		// Shows an error as soon as the dialog opens if the preselected mode is incomplete, for
		// example manual mode with an empty HTTP host.
		validate();
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		final Composite compositeParent = (Composite) super.createDialogArea(parent);
		compositeParent.setLayout(new GridLayout());

		final Composite composite = new Composite(compositeParent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The four radio buttons share one parent, so SWT makes them mutually exclusive.
		buttonConfigNone = new Button(composite, SWT.RADIO);
		buttonConfigNone.setText("Without proxy");
		GridData layoutData = new GridData();
		buttonConfigNone.setLayoutData(layoutData);
		buttonConfigSystem = new Button(composite, SWT.RADIO);
		buttonConfigSystem.setText("Use system proxy settings");
		layoutData = new GridData();
		buttonConfigSystem.setLayoutData(layoutData);
		buttonConfigManual = new Button(composite, SWT.RADIO);
		buttonConfigManual.setText("Manual configuration:");
		layoutData = new GridData();
		buttonConfigManual.setLayoutData(layoutData);

		// Placed between the Manual and Auto radios and indented 40 pixels, so the fields read as
		// belonging to the Manual option.
		final Composite compositeManual = createManualComposite(composite);
		layoutData = new GridData();
		layoutData.horizontalIndent = 40;
		compositeManual.setLayoutData(layoutData);

		buttonConfigAuto = new Button(composite, SWT.RADIO);
		buttonConfigAuto.setText("URL for automatic proxy configuration (.pac):");
		textAuto = new Text(composite, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalIndent = 40;
		textAuto.setLayoutData(layoutData);

		// setSelection does not fire selection events, so these listeners react only to user
		// clicks; loadSettings sets field enablement itself.
		addListeners();

		// Must exist before loadSettings, which reads the stored manual or auto values through it.
		proxyManager = new ProxyManager();
		loadSettings();

		return compositeParent;
	}

	/**
	 * Builds a four-column grid of label/field pairs: HTTP host and port on row one, user and
	 * password on their own rows padded by spacers, and FTP host and port last. The six Text
	 * fields are stored in instance fields for the enable, validate, load and save steps.
	 */
	private Composite createManualComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(4, false);
		composite.setLayout(layout);

		Label labelHTTPHost = new Label(composite, SWT.NONE);
		labelHTTPHost.setText("HTTP host:");
		GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		labelHTTPHost.setLayoutData(layoutData);
		textHTTPHost = new Text(composite, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		textHTTPHost.setLayoutData(layoutData);

		Label labelHTTPPort = new Label(composite, SWT.NONE);
		labelHTTPPort.setText("HTTP port:");
		layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		labelHTTPPort.setLayoutData(layoutData);
		textHTTPPort = new Text(composite, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		layoutData.widthHint = 40;
		textHTTPPort.setLayoutData(layoutData);

		Label labelUser = new Label(composite, SWT.NONE);
		labelUser.setText("User:");
		layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		labelUser.setLayoutData(layoutData);
		textUser = new Text(composite, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData();
		layoutData.widthHint = 200;
		textUser.setLayoutData(layoutData);

		// Fills the two remaining columns so that Password starts on a new row instead of sitting
		// beside User.
		Label spacer = new Label(composite, SWT.NONE);
		layoutData = new GridData();
		layoutData.horizontalSpan = 2;
		spacer.setLayoutData(layoutData);

		Label labelPassword = new Label(composite, SWT.NONE);
		labelPassword.setText("Password:");
		layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		labelPassword.setLayoutData(layoutData);
		textPassword = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		layoutData = new GridData();
		layoutData.widthHint = 200;
		textPassword.setLayoutData(layoutData);

		spacer = new Label(composite, SWT.NONE);
		layoutData = new GridData();
		layoutData.horizontalSpan = 2;
		spacer.setLayoutData(layoutData);

		Label labelFTPHost = new Label(composite, SWT.NONE);
		labelFTPHost.setText("FTP host:");
		layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		labelFTPHost.setLayoutData(layoutData);
		textFTPHost = new Text(composite, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData();
		layoutData.widthHint = 200;
		textFTPHost.setLayoutData(layoutData);

		Label labelFTPPort = new Label(composite, SWT.NONE);
		labelFTPPort.setText("FTP port:");
		layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		labelFTPPort.setLayoutData(layoutData);
		textFTPPort = new Text(composite, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		layoutData.widthHint = 40;
		textFTPPort.setLayoutData(layoutData);

		return composite;
	}

	@Override
	protected void okPressed() {

		// Each early return keeps the dialog open with the message set by the failing step.
		if (!validate())
			return;

		if (!saveSettings())
			return;

		super.okPressed();
	}

	/**
	 * Toggles all six manual fields together. Disabling a field keeps its text, so it is still
	 * there if the user switches back.
	 */
	private void enableManualOptions(boolean state) {
		textHTTPHost.setEnabled(state);
		textHTTPPort.setEnabled(state);
		textUser.setEnabled(state);
		textPassword.setEnabled(state);
		textFTPHost.setEnabled(state);
		textFTPPort.setEnabled(state);
	}

	private void enableAutoOptions(boolean state) {
		textAuto.setEnabled(state);
	}

	/**
	 * None and System both disable every field. Manual and Auto each enable only their own fields.
	 */
	private void addListeners() {

		buttonConfigNone.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableManualOptions(false);
				enableAutoOptions(false);
			}
		});

		buttonConfigSystem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableManualOptions(false);
				enableAutoOptions(false);
			}
		});

		buttonConfigManual.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableManualOptions(true);
				enableAutoOptions(false);
			}
		});

		buttonConfigAuto.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableManualOptions(false);
				enableAutoOptions(true);
			}
		});
	}

	/**
	 * Clears any old error, then checks only the fields of the selected mode and reports the first
	 * failure. The FTP fields, user and password are never checked.
	 */
	private boolean validate() {

		setErrorMessage(null);

		if (buttonConfigManual.getSelection()) {
			if ((textHTTPHost.getText() == null) || (textHTTPHost.getText().length() == 0)) {
				setErrorMessage("Host cannot be null");
				return false;
			}
			if ((textHTTPPort.getText() == null) || (textHTTPPort.getText().length() == 0)) {
				setErrorMessage("Port cannot be null");
				return false;
			}
			try {
				// "8080" passes. "0" and "70000" fall outside 1..65535. "abc" makes parseInt
				// throw, which is caught, so all three report "Invalid port number".
				int portNumber = Integer.parseInt(textHTTPPort.getText());
				if ((portNumber < 1) || (portNumber > 65535)) {
					setErrorMessage("Invalid port number");
					return false;
				}
			} catch (Exception ex) {
				setErrorMessage("Invalid port number");
				return false;
			}
		}

		// Only checks that the field is non-empty. The text is not parsed as a URL.
		if (buttonConfigAuto.getSelection()) {
			if ((textAuto.getText() == null) || (textAuto.getText().length() == 0)) {
				setErrorMessage("Invalid URL");
				return false;
			}
		}

		return true;
	}

	/**
	 * Starts with every field disabled, then maps the stored "proxy_type" to a radio. An empty or
	 * unknown value, or any exception, falls back to the system option.
	 */
	private void loadSettings() {

		enableManualOptions(false);
		enableAutoOptions(false);

		try {

			String proxyType = PreferenceManager.getInstance().get("proxy_type", "");

			if (proxyType.equals("proxy_type_none")) {
				buttonConfigNone.setSelection(true);
			} else if (proxyType.equals("proxy_type_system")) {
				buttonConfigSystem.setSelection(true);
			} else if (proxyType.equals("proxy_type_manual")) {

				buttonConfigManual.setSelection(true);
				enableManualOptions(true);

				try {
					Map<String, String> proxySettings = proxyManager.getProxyManualSettings();

					String proxyHTTPHost = proxySettings.get("proxy_http_host");
					String proxyHTTPPort = proxySettings.get("proxy_http_port");
					String proxyFTPHost = proxySettings.get("proxy_ftp_host");
					String proxyFTPPort = proxySettings.get("proxy_ftp_port");
					String proxyUser = proxySettings.get("proxy_user");
					String proxyPassword = proxySettings.get("proxy_password");

					textHTTPHost.setText(proxyHTTPHost);
					textHTTPPort.setText(proxyHTTPPort);
					textFTPHost.setText(proxyFTPHost);
					textFTPPort.setText(proxyFTPPort);
					// User and password are filled only when the stored value is non-empty, so
					// blank credentials leave the fields as created.
					if ((proxyUser != null) && (proxyUser.length() > 0))
						textUser.setText(proxyUser);
					if ((proxyPassword != null) && (proxyPassword.length() > 0))
						textPassword.setText(proxyPassword);

				} catch (Exception ex) {
					// A failure while reading manual settings keeps Manual selected, with whatever
					// fields were set before the failure.
					ex.printStackTrace();
				}

			} else if (proxyType.equals("proxy_type_auto")) {

				buttonConfigAuto.setSelection(true);
				enableAutoOptions(true);

				try {
					String proxyUrl = proxyManager.getProxyAutoSettings();
					if ((proxyUrl != null) && (proxyUrl.length() > 0))
						textAuto.setText(proxyUrl);
				} catch (Exception ex) {
					// A failure while reading the URL is ignored, leaving the field empty, so the
					// validate() call in create then shows "Invalid URL".
					;
				}

			} else {
				buttonConfigSystem.setSelection(true);
			}

		} catch (Exception ex) {
			// set default to system
			buttonConfigSystem.setSelection(true);
		}
	}

	/**
	 * Writes settings for whichever radio is selected. If none is selected, nothing is written and
	 * the method still returns true. Any exception's message is shown in the title area, and false
	 * keeps the dialog open.
	 */
	private boolean saveSettings() {

		try {

			if (buttonConfigNone.getSelection()) {
				proxyManager.setProxyNone();

			} else if (buttonConfigSystem.getSelection()) {
				proxyManager.setProxySystem();

			} else if (buttonConfigManual.getSelection()) {

				// Passes the raw field text, including empty FTP or credential fields, which
				// validate() does not check.
				proxyManager.setProxyManual(textHTTPHost.getText(), textHTTPPort.getText(),
						textFTPHost.getText(), textFTPPort.getText(),
						textUser.getText(), textPassword.getText());
				// Manual mode alone takes a second call, made after the settings are stored.
				proxyManager.applyProxyManualSettings();

			} else if (buttonConfigAuto.getSelection()) {
				proxyManager.setProxyAuto(textAuto.getText());
			}

		} catch (Exception ex) {
			setErrorMessage(ex.getMessage());
			return false;
		}
		return true;
	}
}
