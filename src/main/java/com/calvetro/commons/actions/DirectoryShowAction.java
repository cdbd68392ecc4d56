/*
 * Brings the directory viewer into view through WorkspaceUtils.showView with the FileExplorerBasic
 * ID. If the view cannot be created, the PartInitException becomes an error dialog instead of
 * reaching the caller.
 */
package com.calvetro.commons.actions;

import com.calvetro.fileExplorerBasic.FileExplorerBasic;
import com.calvetro.utils.WorkspaceUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action that shows Base Explorer if it's not yet visible
 *
 */
public class DirectoryShowAction extends Action implements ActionFactory.IWorkbenchAction
{
	public static final String TITLE = "Show";

	public DirectoryShowAction() {
		setText(TITLE);
		setToolTipText("Show directory viewer");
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
		
		// Show Base Explorer
		try {
			WorkspaceUtils.showView(FileExplorerBasic.ID);
			
		} catch (PartInitException ex) {
			// The exception's own message is not shown, so the user sees only this fixed text.
			MessageDialog.openError(WorkspaceUtils.getShell(), "Show directory", "Error opening directory view");
		}
	}
}
