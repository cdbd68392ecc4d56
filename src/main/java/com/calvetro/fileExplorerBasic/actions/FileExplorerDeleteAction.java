package com.calvetro.fileExplorerBasic.actions;

import com.calvetro.commons.Activator;
import com.calvetro.fileExplorerBasic.FileExplorerBasic;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that deletes the selected files after a confirmation
 */
public class FileExplorerDeleteAction extends Action {

	private FileExplorerBasic fileExplorer;

	/**
	 * Default constructor
	 * 
	 * @param fileExplorer
	 *            The file explorer view
	 */
	public FileExplorerDeleteAction(FileExplorerBasic fileExplorer) {
		this.fileExplorer = fileExplorer;
		setText("Delete");
		setImageDescriptor(Activator.DELETE_DESC);
	}

	/*
	 * @see Action#run()
	 */
	@Override
	public void run() {
		final File[] files = fileExplorer.getSelectedFiles();
		if (files.length == 0) {
			return;
		}
		Shell shell = fileExplorer.getSite().getShell();
		if (!MessageDialog.openConfirm(shell, "Delete", "Delete " + files.length + " files?")) {
			return;
		}
		/*
		 * Not forked: deleteNodes refreshes the viewer, which needs the UI thread
		 */
		try {
			new ProgressMonitorDialog(shell).run(false, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					fileExplorer.deleteNodes(files, monitor);
				}
			});
		} catch (InvocationTargetException e) {
			MessageDialog.openError(shell, "Delete", "Cannot delete files: " + e.getCause().getMessage());
		} catch (InterruptedException e) {
			/*
			 * Cancelled: show the files deleted so far
			 */
			fileExplorer.updateInput();
		}
	}
}
