/*
 * Sets up the license folder under the GPRO home and copies the bundled public key there when it
 * is missing. It then creates an ActivationManager bound to license.glic and that key, which
 * validates an existing license at once. validate and canUsePipeline later re-read license.glic
 * through that manager, and quitApplication closes the SWT UI and ends the JVM.
 */
package com.calvetro.licenseManager;

import com.calvetro.commons.model.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CheckActivation {
	private ActivationManager activationManager;
	private Shell parentShell;
	public static final String APP_NAME = "GPRO";
	public static final String APP_VERSION = "1.0.0";
	private File licenseFolder;
	private File licenseFile;
	private File publicKeyFile;
	private File challengeFile;
	public static final String APP_URL = "http://examplesoft.example/software/GPRO";
	public static final int TRIAL_DAYS = 30;

	public CheckActivation() throws IOException, URISyntaxException {
		new File(getClass().getProtectionDomain().getCodeSource()
				.getLocation().getPath());
		
		// mkdir creates only this last folder, so the GPRO home must already exist.
		licenseFolder = new File(UserManager.getGproHome(), "license");
		if (!licenseFolder.exists()) {
			licenseFolder.mkdir();
		}
		// Must be set before extractLicense, which writes to this file.
		publicKeyFile = new File(licenseFolder, "public.key");		
		if (!publicKeyFile.exists()) {
			extractLicense();
		}
		
		challengeFile = new File(licenseFolder, "challenge.glic");
		licenseFile = new File(licenseFolder, "license.glic");

		// Created last, so the key is in place when its constructor decrypts an existing license.
		activationManager = new ActivationManager(
				licenseFile.getCanonicalPath(),
				publicKeyFile.getCanonicalPath());

	}
	
	/**
	 * Copies the /license/public.key classpath resource into publicKeyFile; IO errors are printed
	 * rather than thrown.
	 */
	private void extractLicense(){
		try {
			InputStream is = getClass().getResourceAsStream("/license/public.key");
			if (is == null) {
				System.out.println("No lee");
			}else{
				System.out.println("Si lee");
			}
			IOUtils.copy(is, new FileOutputStream(publicKeyFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	public ActivationManager getActivationManager() {
		return activationManager;
	}

	public void quitApplication() {
		Display display = Display.getDefault();
		parentShell = display.getActiveShell();
		if (parentShell != null) {
			parentShell.close();
			parentShell.dispose();
		}
		display.dispose();
		System.exit(0);
	}

	/**
	 * True only when license.glic exists and validates as a current trial (S_102a) or license
	 * (S_102b); every other status, or a missing file, gives false. Each pass either sets the flag
	 * or returns, so the loop body runs once.
	 */
	public boolean validate() throws IOException {

		boolean licenseIsValid = false;
		while (!licenseIsValid) {
			if (licenseFile.exists()) {
				ActivationManager.ActivationStatus status = activationManager
						.validateActivationCertificate(licenseFile
								.getCanonicalPath());
				if (status.equals(ActivationManager.ActivationStatus.S_102a)
						|| status.equals(ActivationManager.ActivationStatus.S_102b)) {
					licenseIsValid = true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return licenseIsValid;
	}

	/**
	 * Re-parses the license, then ignores its status and decides by getDaysLeft alone. At least
	 * one whole day left ticks the monitor once and returns true, and any exception gives false.
	 */
	public boolean canUsePipeline(IProgressMonitor progressMonitor) {
		try {
			activationManager
					.validateActivationCertificate(licenseFile.getCanonicalPath());

			long daysLeft = activationManager.getDaysLeft();
			if (daysLeft <= 0) {
				return false;
			} else {
				progressMonitor.worked(1);
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public File getLicenseFolder() {
		return licenseFolder;
	}

	public File getLicenseFile() {
		return licenseFile;
	}

	public File getPublicKeyFile() {
		return publicKeyFile;
	}

	public File getChallengeFile() {
		return challengeFile;
	}
}
