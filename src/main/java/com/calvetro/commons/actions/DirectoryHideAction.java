/*
 * Hides the directory viewer by passing the FileExplorerBasic view ID to WorkspaceUtils.hideView.
 * The action keeps no state, so dispose has nothing to release and run can be repeated at any
 * time.
 */
package com.calvetro.commons.actions;

import com.calvetro.fileExplorerBasic.FileExplorerBasic;
import com.calvetro.utils.WorkspaceUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action that hides the directory viewer
 *
 */
public class DirectoryHideAction extends Action implements ActionFactory.IWorkbenchAction
{
	public static final String TITLE = "Hide";

	public DirectoryHideAction() {
		setText(TITLE);
		setToolTipText("Hide directory viewer");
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
		
		// Hide Base Explorer
		WorkspaceUtils.hideView(FileExplorerBasic.ID);
	}
}
