package com.calvetro.fileExplorerBasic.actions;

import com.calvetro.commons.Activator;
import com.calvetro.fileExplorerBasic.FileExplorerBasic;

import org.eclipse.jface.action.Action;

/**
 * Action that keeps the selected files for a later paste as a move
 */
public class FileExplorerCutAction extends Action {

	private FileExplorerBasic fileExplorer;

	/**
	 * Default constructor
	 * 
	 * @param fileExplorer
	 *            The file explorer view
	 */
	public FileExplorerCutAction(FileExplorerBasic fileExplorer) {
		this.fileExplorer = fileExplorer;
		setText("Cut");
		setImageDescriptor(Activator.CUT_DESC);
	}

	/*
	 * @see Action#run()
	 */
	@Override
	public void run() {
		fileExplorer.setSelectedFilesCut(fileExplorer.getSelectedFiles());
		fileExplorer.setCut(true);
	}
}
