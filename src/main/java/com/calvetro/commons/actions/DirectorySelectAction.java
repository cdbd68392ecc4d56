/*
 * Lets the user pick the folder shown in the directory viewer. run first makes sure the
 * FileExplorerBasic view is open, then opens a WorkspaceDialog. The chosen folder goes to the
 * view's setWorkspace only if the dialog ends with OK and the view can be found. A failure to open
 * the view shows a warning, and every other failed step returns silently.
 */
package com.calvetro.commons.actions;

import com.calvetro.commons.dialogs.WorkspaceDialog;
import com.calvetro.fileExplorerBasic.FileExplorerBasic;
import com.calvetro.utils.WorkspaceUtils;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action that lets the user choose the directory folder shown in the directory viewer
 */
public class DirectorySelectAction extends Action implements ActionFactory.IWorkbenchAction
{

	private final static String ID = "com.calvetro.gydbpro.actions.databases.WorkspaceSelectAction";
	private final String TITLE = "Select directory folder";

	public DirectorySelectAction() {
		setId(ID);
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
			// The view is opened before the dialog so that a viewer exists to receive the chosen
			// folder afterwards.
			WorkspaceUtils.showView(FileExplorerBasic.ID);
			
		} catch (PartInitException ex) {
			MessageDialog.openWarning(WorkspaceUtils.getShell(), TITLE, "Must open Directory before choosing directory folder");
			return;
		}
		
		WorkspaceDialog wd = new WorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		if (wd.open() != Window.OK)
			return;
		
		// The cast below assumes the part found under this ID is a FileExplorerBasic. A null
		// workspace from the dialog leaves the current folder unchanged.
		IViewPart viewPart = WorkspaceUtils.findView(FileExplorerBasic.ID);
		if (viewPart == null)
			return;
		
		File workspace = wd.getWorkspace();
		if (workspace != null)
			((FileExplorerBasic)viewPart).setWorkspace(workspace);
	}
}
