package com.calvetro.fileExplorerBasic.actions;

import com.calvetro.commons.Activator;
import com.calvetro.fileExplorerBasic.FileExplorerBasic;
import com.calvetro.fileExplorerBasic.FileExplorerUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that copies or moves the copied or cut files into the selected folder,
 * or into the workspace when nothing is selected
 */
public class FileExplorerPasteAction extends Action {

	private FileExplorerBasic fileExplorer;

	/**
	 * Default constructor
	 * 
	 * @param fileExplorer
	 *            The file explorer view
	 */
	public FileExplorerPasteAction(FileExplorerBasic fileExplorer) {
		this.fileExplorer = fileExplorer;
		setText("Paste");
		setImageDescriptor(Activator.PASTE_DESC);
	}

	/*
	 * @see Action#run()
	 */
	@Override
	public void run() {
		final File destination = FileExplorerUtils.getTargetFolder(fileExplorer);
		if (destination == null) {
			return;
		}
		Shell shell = fileExplorer.getSite().getShell();
		try {
			new ProgressMonitorDialog(shell).run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					fileExplorer.paste(destination.getAbsolutePath(), monitor);
				}
			});
		} catch (InvocationTargetException e) {
			MessageDialog.openError(shell, "Paste", e.getCause().getMessage());
		} catch (InterruptedException e) {
			/*
			 * Cancelled: the files pasted so far stay
			 */
		}
	}
}
