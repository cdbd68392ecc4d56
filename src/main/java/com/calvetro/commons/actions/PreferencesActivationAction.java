/*
 * Checks the software activation and then offers a license dialog. run first constructs a
 * CheckActivation. If that throws an IOException or URISyntaxException, it warns the user, prints
 * the stack trace and stops. Otherwise it opens an InsertLicenseDialog on the license folder under
 * the UserManager home directory.
 */
package com.calvetro.commons.actions;

import com.calvetro.commons.dialogs.InsertLicenseDialog;
import com.calvetro.commons.model.UserManager;
import com.calvetro.licenseManager.CheckActivation;
import com.calvetro.utils.WorkspaceUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action for checking the activation and entering a software license
 *
 */
public class PreferencesActivationAction extends Action implements ActionFactory.IWorkbenchAction
{
	/** Action title */
	public static final String TITLE = "Activate/License software"; 

	public PreferencesActivationAction() {
		setText(TITLE);
	}

	/* 
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {
	}
	
	/* 
	 * @see Action#run()
	 */
	public void run() {
		
		try {
			new CheckActivation();

		} catch (IOException ex) {
			MessageDialog.openWarning(WorkspaceUtils.getShell(), "License activation", "Cannot check license: " + ex.getMessage());
			ex.printStackTrace();
			return;

		} catch (URISyntaxException ex) {
			MessageDialog.openWarning(WorkspaceUtils.getShell(), "License activation", "Cannot check license: " + ex.getMessage());
			ex.printStackTrace();
			return;
		}

		try {
			// getCanonicalPath can throw IOException, which is reported as a dialog initialization
			// error rather than as a license check failure.
			File licenseFolder = new File(UserManager.getGproHome(), "license");

			InsertLicenseDialog dialog = new InsertLicenseDialog(WorkspaceUtils.getShell(), licenseFolder.getCanonicalPath());
			// isValidLicense runs only when the dialog closes with CANCEL, and its return value is
			// not used.
			if (dialog.open() == InsertLicenseDialog.CANCEL) {
				dialog.isValidLicense();
			}

		} catch (IOException ex) {
			MessageDialog.openError(WorkspaceUtils.getShell(), TITLE, "Cannot initialize license validation dialog: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
}
