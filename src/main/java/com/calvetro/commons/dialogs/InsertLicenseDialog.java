/*
 * Modal dialog for activating the application's license, backed by files in a license folder and
 * an ActivationManager built from that folder's license and public key files. On open it fills the
 * form from saved email, challenge and license files and from the preferred server, then validates
 * the stored license asynchronously. "Request" computes a hardware-bound challenge, saves the
 * email and challenge files, and sends an activation request to the server under a progress
 * dialog. "Validate" saves the pasted license code and checks it, setting the type and expiry
 * fields. The server text is kept in the shared "ssh_host" preference.
 */
package com.calvetro.commons.dialogs;

import com.calvetro.licenseManager.ActivationHardware;
import com.calvetro.licenseManager.ActivationManager;
import com.calvetro.licenseManager.ActivationManager.ActivationStatus;
import com.calvetro.pipelineCommander.PipelineCommander;
import com.calvetro.utils.Constants;
import com.calvetro.utils.PreferenceManager;
import com.calvetro.utils.ServerSettingsUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A TitleAreaDialog whose title area shows request errors through setMessage, and whose
 * isValidLicense result is set only by a successful Validate press.
 */
@SuppressWarnings("deprecation")
public class InsertLicenseDialog extends TitleAreaDialog {

	/**
	 * Folder that holds every file this dialog reads or writes; all file paths are built by
	 * joining it with File.separator.
	 */
	private String licensePath;
	private Text textChallenge;
	private Text textCode;

	private Text textEmail;
	private Text textExpires;
	private Text textServer;
	private Label labelType;
	public final static int REQUEST = 99999;
	public static final int EXIT = 99998;
	public static final int VALIDATE = 99997;
	public static final int BUY = 99996;

	private final String fileEmail = "email.glic";
	private final String fileChallenge = "challenge.glic";
	private final String fileLicense = "license.glic";

	public final static int TYPE_TRIAL = 0;
	public final static int TYPE_LICENSE = 1;

	public static final String APP_NAME = "GPRO";
	public static final String APP_VERSION = "1.0.0";

	/**
	 * Derived in the constructor, e.g. licensePath "/opt/lic" gives "/opt/lic/license.glic" and
	 * "/opt/lic/public.key" on a system whose separator is "/".
	 */
	private String licenseFile;
	private String publicKey;

	/**
	 * Number of characters per line when wrapCode breaks challenge and license strings for
	 * display.
	 */
	private final int WRAP_SIZE = 40;
	private final String instructions = "1- Enter your email and press 'Request license code'.\n" + "2- You will receive an email containing a license key which must be inserted in the 'License code' text box.\n" + "3- Finally, press 'Validate license code' below.\n\n"
			+"For purchasing a full license, click on 'Buy GPRO'\n\n"
			+ "NOTE: if you have problems with licensing, please, close application and run again with \"Run as administrator\" option.\n";

	/**
	 * Stays false until buttonValidatePressed gets through validateLicense without an exception;
	 * the validation started from initializeData does not change it.
	 */
	private boolean validLicense = false;

	private ActivationManager activationManager;
	/**
	 * Read once, when the instance is created, so later writes to "ssh_host" do not change it for
	 * this dialog.
	 */
	private final String PREFERRED_HOST = PreferenceManager.getInstance().get("ssh_host", "");

	/**
	 * The ActivationManager built here is the one used by validateLicense and requestLicense, so
	 * both work on the same license and key paths.
	 */
	public InsertLicenseDialog(Shell shell, String licensePath) {
		super(shell);
		this.licensePath = licensePath;
		System.out.println("License___path: " + licensePath);
		this.licenseFile = licensePath + File.separator + fileLicense;
		this.publicKey = licensePath + File.separator + "public.key";
		this.activationManager = new ActivationManager(licenseFile, publicKey);
	}

	/**
	 * Builds a two-column grid in which each row pairs a caption with its widget, then calls
	 * initializeData, which needs every text field created first.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite _parent = (Composite) super.createDialogArea(parent);
		_parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite composite = new Composite(_parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label label = new Label(composite, SWT.NONE);
		label.setText(instructions);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblEmail = new Label(composite, SWT.NONE);
		lblEmail.setText("Email address:");
		lblEmail.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		this.textEmail = new Text(composite, SWT.BORDER | SWT.SINGLE);
		this.textEmail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label labelServer = new Label(composite, SWT.NONE);
		labelServer.setText("Server:");
		labelServer.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		this.textServer = new Text(composite, SWT.BORDER | SWT.SINGLE);
		this.textServer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblChallenge = new Label(composite, SWT.NONE);
		lblChallenge.setText("Product code:");
		lblChallenge.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		// The challenge field is read-only and filled only from the saved file or by
		// calculateChallenge; its fixed height hint leaves room for several 40-character lines.
		this.textChallenge = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.textChallenge.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		((GridData) this.textChallenge.getLayoutData()).heightHint = 140;

		Label labelPaste = new Label(composite, SWT.NONE);
		labelPaste.setText("License code:");
		labelPaste.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		this.textCode = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.textCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		((GridData) this.textCode.getLayoutData()).heightHint = 140;

		Label labelLicenseType = new Label(composite, SWT.NONE);
		labelLicenseType.setText("Type:");
		labelLicenseType.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		this.labelType = new Label(composite, SWT.NONE);
		this.labelType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label labelExpires = new Label(composite, SWT.NONE);
		labelExpires.setText("Expires on:");
		labelExpires.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		this.textExpires = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		this.textExpires.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Empty label fills the first column so the button row lines up under the fields in the
		// second column.
		new Label(composite, SWT.NONE);

		Composite compositeButtons = new Composite(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		compositeButtons.setLayoutData(gridData);
		compositeButtons.setLayout(new GridLayout(3, false));

		Button buttonRequest = new Button(compositeButtons, SWT.PUSH);
		buttonRequest.setText("Request product code");
		Button buttonValidate = new Button(compositeButtons, SWT.PUSH);
		buttonValidate.setText("Validate product code");
		Button buttonBuy = new Button(compositeButtons, SWT.PUSH);
		buttonBuy.setText("Buy GPRO");

		// The server text is stored in preferences after the handler runs, so the host typed here
		// becomes PREFERRED_HOST the next time the dialog is created.
		buttonRequest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonRequestPressed();
				savePreferredHost(textServer.getText());
			}
		});

		buttonValidate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonValidatePressed();
				savePreferredHost(textServer.getText());
			}
		});

		buttonBuy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Program.launch("http://vendor.example/software/GPRO");
			}
		});

		// Placeholder for the first column again, so the proxy group sits in the second column.
		new Label(composite, SWT.NONE);

		Group groupProxy = new Group(composite, SWT.NONE);
		groupProxy.setLayout(new GridLayout(2, false));
		groupProxy.setText("Proxy settings");
		Button buttonProxy = new Button(groupProxy, SWT.PUSH);
		buttonProxy.setText("Configure proxy");

		buttonProxy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The proxy dialog is parented to the active workbench window's shell rather than
				// to this dialog; a cancel returns without calling close.
				PreferencesProxyDialog prefDialog = new PreferencesProxyDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				if (prefDialog.open() == Dialog.CANCEL) {
					return;
				}
				prefDialog.close();
			}
		});
		Label labelExplain = new Label(groupProxy, SWT.NONE);
		labelExplain.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		labelExplain.setText("If your network is behind a proxy you may have\nproblems when requesting a license. Please, configure\nyour network settings first.");

		initializeData();
		return _parent;
	}

	@Override
	protected void okPressed() {
		super.okPressed();
	}

	/**
	 * The title can only be set after super.create, because the title area controls do not exist
	 * before it.
	 */
	@Override
	public void create() {
		super.create();
		setTitle("Insert license code");
		getShell().setText("Configure your software license");
	}

	/**
	 * Accept is the default button (OK_ID) and Exit application returns CANCEL_ID; the dialog
	 * itself does nothing more on either.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Accept", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Exit application", false);
	}

	/**
	 * Each saved file is read on its own, so a missing email, challenge or license file leaves
	 * just that field empty.
	 */
	private void initializeData() {
		try {
			String email = readFile(new File(licensePath + File.separator + this.fileEmail));
			this.textEmail.setText(email);
		} catch (IOException e) {
			// Ignore. May be that this is the first time the user accees to
			// this dialog
		}

		// Uses the stored host when there is one, otherwise a fixed default server name.
		if (this.PREFERRED_HOST != null && !this.PREFERRED_HOST.isEmpty()) {
			this.textServer.setText(PREFERRED_HOST);
		} else {
			this.textServer.setText("license.example");
		}

		try {
			String challenge = readFile(new File(licensePath + File.separator + this.fileChallenge));
			this.textChallenge.setText(wrapCode(challenge));
		} catch (IOException e) {
			// Ignore. May be that this is the first time the user accees to
			// this dialog
		}
		try {
			String license = readFile(new File(licensePath + File.separator + this.fileLicense));
			this.textCode.setText(wrapCode(license));
		} catch (IOException e) {
			// Ignore. May be that this is the first time the user accees to
			// this dialog
		}
		// Validation is queued with asyncExec so it runs after the current UI event finishes; any
		// failure is only printed, so a missing or bad license shows no dialog on opening.
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					validateLicense();
				} catch (InvalidLicenseException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The license is written to disk before validation because validateLicense reads the file, not
	 * the text field. A save failure shows an error but validation still runs against whatever
	 * file already exists.
	 */
	private void buttonValidatePressed() {
		try {
			saveFile(new File(this.licensePath + File.separator + this.fileLicense), textCode.getText().trim());
		} catch (IOException e) {
			MessageDialog.openError(getShell(), "License validation", "Cannot save license data in license folder");
		}
		// validLicense is set only if validateLicense returns normally, which happens only for the
		// licensed or trial statuses.
		try {
			validateLicense();
			this.validLicense = true;
		} catch (InvalidLicenseException e) {
			MessageDialog.openWarning(getShell(), "License validation", e.getMessage());
		}
	}

	/**
	 * Checks in order that the license folder and the public key exist, then validates the license
	 * file and maps the status to a type label; any other status, a missing path or an IOException
	 * ends as InvalidLicenseException.
	 */
	private void validateLicense() throws InvalidLicenseException {

		// Stores the current server text before validating, so even the validation started on
		// opening writes the preference.
		PreferenceManager.getInstance().put("ssh_host", textServer.getText());

		try {
			this.textCode.getText().trim().length();
			File modelPathFile = new File(licensePath);
			if (modelPathFile.exists()) {
				File publicKeyFile = new File(publicKey);
				if (publicKeyFile.exists()) {
					try {
						// The canonical path of the license file is passed; resolving it can throw
						// IOException, which is turned into InvalidLicenseException below.
						ActivationStatus status = activationManager.validateActivationCertificate(new File(licenseFile).getCanonicalPath());
						if (status.equals(ActivationStatus.S_102b)) {
							this.labelType.setText("LICENSED MODE");
						} else if (status.equals(ActivationStatus.S_102a)) {
							this.labelType.setText("TRIAL MODE");
						} else {
							throw new InvalidLicenseException("Invalid license code. \n" + "Status code (" + status + ") " + status.getMessage());
						}

						// The expiry date is shown only for the two accepted statuses, because
						// every other status has thrown before this line.
						this.textExpires.setText(activationManager.getActivationEndDate());
					} catch (Exception e) {
						throw e;
					}
				} else {
					throw new InvalidLicenseException("Cannot find public key file");
				}
			} else {
				throw new InvalidLicenseException("Cannot find license folder");
			}
		} catch (IOException e) {
			throw new InvalidLicenseException(e.getMessage());
		}
	}

	private void buttonRequestPressed() {
		PreferenceManager.getInstance().put("ssh_host", textServer.getText());
		try {
			calculateChallenge();
			saveFile(new File(this.licensePath + File.separator + this.fileEmail), this.textEmail.getText().trim());
			saveFile(new File(this.licensePath + File.separator + this.fileChallenge), this.textChallenge.getText().trim());
			if (requestLicenseWithMonitor() != null)
				MessageDialog.openInformation(getParentShell(), "License request", "Your license request has been sent successfully.\nSoon you will receive an email with your license code");
		}
		catch (EmailIsBlankException e) {
			MessageDialog.openWarning(getParentShell(), "Validation failed", "Email cannot be empty");
			return;
		} catch (IOException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | InvalidKeySpecException | ClassNotFoundException e) {
			e.printStackTrace();
			MessageDialog.openError(getParentShell(), "License request", "Cannot prepare the license request: " + e.getMessage());
		}
	}

	/**
	 * Throws EmailIsBlankException for an email that is empty after trimming, so a blank address
	 * never reaches the challenge calculation.
	 */
	private void calculateChallenge() throws EmailIsBlankException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, IOException, ClassNotFoundException {
		if (textEmail.getText().trim().length() == 0) {
			throw new EmailIsBlankException();
		}
		// A new ActivationManager over the same two paths is built here instead of using the
		// field.
		ActivationManager activationManager = new ActivationManager(licenseFile, publicKey);
		String challenge = activationManager.getChallengeString(ActivationHardware.getActiveHardwareAddress(), APP_NAME, APP_VERSION, textEmail.getText(), 1);
		this.textChallenge.setText(challenge == null ? "" : wrapCode(challenge));

	}

	/**
	 * Checked exception used only as a signal from calculateChallenge to buttonRequestPressed that
	 * the email field is blank.
	 */
	private class EmailIsBlankException extends Exception {
	}

	public class InvalidLicenseException extends Exception {
		private String message;

		public InvalidLicenseException(String message) {
			super(message);
		}

	}

	/**
	 * Inserts "\r\n" before every index that is a nonzero multiple of WRAP_SIZE, e.g. a
	 * 90-character code becomes lines of 40, 40 and 10; an empty string gives an empty result.
	 */
	private String wrapCode(String code) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < code.length(); i++) {
			if (i != 0 && i % WRAP_SIZE == 0) {
				result.append("\r\n");
			}
			result.append(code.charAt(i));
		}
		return result.toString();
	}

	/**
	 * Overwrites the file with the trimmed text. Only one missing directory level can be created,
	 * since mkdir fails when the parent's own parent is also missing.
	 */
	private void saveFile(File filePath, String text) throws IOException {
		File fileParent = filePath.getParentFile();
		// A failed mkdir is reported as IOException, which callers show as a save error.
		if (!fileParent.exists()) {
			if (!fileParent.mkdir()) {
				throw new IOException("Cannot create license container directory");
			}
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
		try {
			writer.write(text.trim());
		} finally {
			writer.close();
		}
	}

	/**
	 * Joins the lines with no separator, which removes the "\r\n" breaks added by wrapCode, so a
	 * file saved from a wrapped field reads back as one string for rewrapping.
	 */
	private String readFile(File filePath) throws IOException {
		StringBuilder result = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			return result.toString().trim();
		} finally {
			reader.close();
		}
	}

	/**
	 * Lets the caller tell, after the dialog closes, whether the user validated a license through
	 * the Validate button.
	 */
	public boolean isValidLicense() {
		return validLicense;
	}

	/**
	 * Returns the server's status, or null when the server is empty, the status is an S_5 failure,
	 * or any exception occurs. The runnable is forked and cancelable, but the request itself runs
	 * back on the UI thread through syncExec, because requestLicense reads widgets and opens
	 * dialogs, which SWT allows only on that thread.
	 */
	private ActivationStatus requestLicenseWithMonitor() {
		// A one-element array carries the result out of the anonymous runnables, which can only
		// capture effectively final locals.
		final ActivationStatus[] result = new ActivationStatus[1];
		try {
			new ProgressMonitorDialog(getShell()).run(true, true, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("Requesting application license", IProgressMonitor.UNKNOWN);
					monitor.subTask("Connecting with server");
					try {
						// IOException and URISyntaxException are handled inside and leave
						// result[0] null; anything else thrown through syncExec is wrapped in
						// InvocationTargetException and its cause shown in the title area.
						getShell().getDisplay().syncExec(new Runnable() {
							public void run() {
								try {
									result[0] = requestLicense();
								} catch (IOException e) {
									e.printStackTrace();
									setMessage(e.getMessage(), IMessageProvider.ERROR);
								} catch (URISyntaxException e) {
									e.printStackTrace();
									setMessage(e.getMessage(), IMessageProvider.ERROR);
								}
							}
						});
					} catch (Exception ze) {
						throw new InvocationTargetException(ze);
					} finally {
						monitor.done();
					}
				}
			});
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			setMessage(e1.getCause().getMessage(), IMessageProvider.ERROR);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		return result[0];
	}

	/**
	 * The name and version literals passed to the server match APP_NAME and APP_VERSION used in
	 * the challenge.
	 */
	private ActivationStatus requestLicense() throws IOException, URISyntaxException {
		if (textServer.getText().isEmpty()) {
			MessageDialog.openWarning(getShell(), "Request license", "Server cannot be empty");
			return null;
		}
		ActivationManager.ActivationStatus result = activationManager.requestActivationCertificate(textServer.getText(), "GPRO", "1.0.0", textEmail.getText(), 1);
		// the S_5xx statuses are failures
		if (result.name().startsWith("S_5")) {
			setMessage(result.getMessage(), IMessageProvider.ERROR);
			return null;
		}
		return result;
	}

	/**
	 * Static helper, independent of any dialog instance. When the host, user and password
	 * preferences are all non-empty, it fetches the server's database settings with an MD5 hash of
	 * the stored password and copies the bin path into Constants.PIPELINE_BASE_PATH.
	 */
	public static boolean ValidateGpro(Shell shell) {

		// consultar si hay datos de ssh_host, ssh_user y ssh_password

		String sshHost = PreferenceManager.getInstance().get("ssh_host", "");
		String sshUser = PreferenceManager.getInstance().get("ssh_user", "");
		String password = PreferenceManager.getInstance().get("ssh_password", "");
		// Any of the three preferences being empty skips the fetch, and PIPELINE_BASE_PATH keeps
		// its previous value.
		if (sshHost.isEmpty() == false && sshUser.isEmpty() == false && password.isEmpty() == false) {
			try {
				// IOException and NoSuchAlgorithmException are only printed, so a failed fetch
				// still goes on to the demo-mode check.
				ServerSettingsUtils.fetchDatabaseSettings(PreferenceManager.getInstance().get("ssh_host", ""), PreferenceManager.getInstance().get("ssh_user", ""), PipelineCommander.md5Hash(password));
				System.out.println("bin_path:" + ServerSettingsUtils.getBinPath());
				System.out.println("demo mode: " + PreferenceManager.getInstance().get("DEMO_MODE", Constants.DEMO_MODE_FALSE));
				Constants.PIPELINE_BASE_PATH = ServerSettingsUtils.getBinPath();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		// The demo notice appears only when the DEMO_MODE preference equals DEMO_MODE_TRUE; a
		// missing preference defaults to DEMO_MODE_FALSE.
		if (PreferenceManager.getInstance().get("DEMO_MODE", Constants.DEMO_MODE_FALSE).equals(Constants.DEMO_MODE_TRUE)) {

			MessageDialog.openInformation(shell, "DEMO MODE", "Please, note that this software is running in demo mode. Some functions may be disabled.");
			return true;
		}

		return true;

	}

	/**
	 * Writes the same "ssh_host" key that PREFERRED_HOST and ValidateGpro read.
	 */
	private void savePreferredHost(String host) {
		PreferenceManager.getInstance().put("ssh_host", host);
	}

	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}

}
