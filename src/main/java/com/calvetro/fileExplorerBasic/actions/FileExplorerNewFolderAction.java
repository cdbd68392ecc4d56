package com.calvetro.fileExplorerBasic.actions;

import com.calvetro.fileExplorerBasic.FileExplorerBasic;
import com.calvetro.fileExplorerBasic.FileExplorerUtils;
import com.calvetro.fileExplorerBasic.dialogs.FolderNewDialog;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * Action that opens the new folder dialog, in the selected folder or the
 * workspace
 */
public class FileExplorerNewFolderAction extends Action {

	private FileExplorerBasic fileExplorer;

	/**
	 * Default constructor
	 * 
	 * @param fileExplorer
	 *            The file explorer view
	 */
	public FileExplorerNewFolderAction(FileExplorerBasic fileExplorer) {
		this.fileExplorer = fileExplorer;
		setText("Folder");
	}

	/*
	 * @see Action#run()
	 */
	@Override
	public void run() {
		File parent = FileExplorerUtils.getTargetFolder(fileExplorer);
		new FolderNewDialog(fileExplorer.getSite().getShell(), fileExplorer,
				parent == null ? null : parent.getAbsolutePath()).open();
	}
}
