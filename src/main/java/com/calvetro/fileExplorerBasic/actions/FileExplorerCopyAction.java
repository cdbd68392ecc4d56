package com.calvetro.fileExplorerBasic.actions;

import com.calvetro.commons.Activator;
import com.calvetro.fileExplorerBasic.FileExplorerBasic;

import org.eclipse.jface.action.Action;

/**
 * Action that keeps the selected files for a later paste as a copy
 */
public class FileExplorerCopyAction extends Action {

	private FileExplorerBasic fileExplorer;

	/**
	 * Default constructor
	 * 
	 * @param fileExplorer
	 *            The file explorer view
	 */
	public FileExplorerCopyAction(FileExplorerBasic fileExplorer) {
		this.fileExplorer = fileExplorer;
		setText("Copy");
		setImageDescriptor(Activator.COPY_DESC);
	}

	/*
	 * @see Action#run()
	 */
	@Override
	public void run() {
		fileExplorer.setCopyItems(fileExplorer.getSelection());
		fileExplorer.setCut(false);
	}
}
