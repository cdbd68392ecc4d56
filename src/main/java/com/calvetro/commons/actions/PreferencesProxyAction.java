/*
 * Opens the proxy connection settings dialog on the active workbench window's shell. On CANCEL it
 * returns; otherwise it calls close on the dialog after open has returned.
 */
package com.calvetro.commons.actions;

import com.calvetro.commons.dialogs.PreferencesProxyDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action that opens the proxy connection settings dialog
 *
 */
public class PreferencesProxyAction extends Action implements ActionFactory.IWorkbenchAction
{
	/**
	 * Only the label is set; this action gets no ID or tooltip.
	 */
	public PreferencesProxyAction() {
		setText("Proxy connection settings");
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
		
		PreferencesProxyDialog ppd = new PreferencesProxyDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		if (ppd.open() == PreferencesProxyDialog.CANCEL)
			return;

		ppd.close();
	}
}
