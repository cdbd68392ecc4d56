package com.calvetro.fileExplorerBasic.actions;

import com.calvetro.commons.Activator;
import com.calvetro.fileExplorerBasic.FileExplorerBasic;

import org.eclipse.jface.action.Action;

/**
 * Action that reloads the workspace tree
 */
public class FileExplorerRefreshAction extends Action {

	private FileExplorerBasic fileExplorer;

	/**
	 * Default constructor
	 * 
	 * @param fileExplorer
	 *            The file explorer view
	 */
	public FileExplorerRefreshAction(FileExplorerBasic fileExplorer) {
		this.fileExplorer = fileExplorer;
		setText("Refresh");
		setImageDescriptor(Activator.REFRESH_DESC);
	}

	/*
	 * @see Action#run()
	 */
	@Override
	public void run() {
		fileExplorer.updateInput();
	}
}
