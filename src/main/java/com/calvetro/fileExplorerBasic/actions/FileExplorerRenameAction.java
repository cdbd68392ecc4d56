/*
 * Renames the single selected file through an input dialog whose validator rejects an empty name
 * and a name already used in the same folder. When the dialog is confirmed, the view's renameFile
 * does the rename, and an error dialog is shown if it returns false.
 */
package com.calvetro.fileExplorerBasic.actions;

import com.calvetro.commons.Activator;
import com.calvetro.fileExplorerBasic.FileExplorerBasic;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that renames the selected file
 */
public class FileExplorerRenameAction extends Action {

	private FileExplorerBasic fileExplorer;

	/**
	 * Default constructor
	 * 
	 * @param fileExplorer
	 *            The file explorer view
	 */
	public FileExplorerRenameAction(FileExplorerBasic fileExplorer) {
		this.fileExplorer = fileExplorer;
		setText("Rename");
		setImageDescriptor(Activator.EDIT_DESC);
	}

	/*
	 * @see Action#run()
	 */
	@Override
	public void run() {
		File[] files = fileExplorer.getSelectedFiles();
		// With no selection or several selected files, the action returns without any message.
		if (files.length != 1) {
			return;
		}
		File file = files[0];
		Shell shell = fileExplorer.getSite().getShell();
		InputDialog dialog = new InputDialog(shell, "Rename", "New name:", file.getName(), new IInputValidator() {

			@Override
			public String isValid(String newText) {
				if (newText.isEmpty()) {
					return "The name cannot be empty";
				}
				/*
				 * renameTo replaces an existing file on some systems
				 */
				if (!newText.equals(file.getName()) && new File(file.getParentFile(), newText).exists()) {
					return newText + " already exists";
				}
				// Returning null enables OK. The unchanged current name also passes, so renameFile
				// is then called with the same name.
				return null;
			}
		});
		if (dialog.open() != Window.OK) {
			return;
		}
		if (!fileExplorer.renameFile(file, dialog.getValue())) {
			MessageDialog.openError(shell, "Rename", "Cannot rename " + file.getName() + " to " + dialog.getValue());
		}
	}
}
