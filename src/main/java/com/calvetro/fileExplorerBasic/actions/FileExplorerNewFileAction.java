package com.calvetro.fileExplorerBasic.actions;

import com.calvetro.fileExplorerBasic.FileExplorerBasic;
import com.calvetro.fileExplorerBasic.FileExplorerUtils;
import com.calvetro.fileExplorerBasic.dialogs.FileNewDialog;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * Action that opens the new file dialog, in the selected folder or the
 * workspace
 */
public class FileExplorerNewFileAction extends Action {

	private FileExplorerBasic fileExplorer;

	/**
	 * Default constructor
	 * 
	 * @param fileExplorer
	 *            The file explorer view
	 */
	public FileExplorerNewFileAction(FileExplorerBasic fileExplorer) {
		this.fileExplorer = fileExplorer;
		setText("File");
	}

	/*
	 * @see Action#run()
	 */
	@Override
	public void run() {
		File parent = FileExplorerUtils.getTargetFolder(fileExplorer);
		new FileNewDialog(fileExplorer.getSite().getShell(), fileExplorer,
				parent == null ? null : parent.getAbsolutePath()).open();
	}
}
