/*
 * Asks for a workspace directory, prefilled from the "workspace" preference or, if that is empty,
 * the user's home directory. Browse opens a native directory chooser and copies the chosen path
 * into the text field. On OK the typed text becomes the File returned by getWorkspace, and it is
 * written back to the preference if "Remember settings" is checked. The path is not checked for
 * existence.
 */
package com.calvetro.commons.dialogs;

import com.calvetro.commons.Activator;
import com.calvetro.utils.PreferenceManager;

import java.io.File;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *  Workspace selection dialog
 * 
 */
public class WorkspaceDialog extends TitleAreaDialog {

	private Text textWorkspace;
	private Button buttonWorkspace;
	private Button buttonRemember;
	/**
	 * getWorkspace returns the home directory if OK is never pressed. It is also the browse start
	 * folder when no preference is stored.
	 */
	private File fileWorkspace = new File(System.getProperty("user.home")); // default path: user directory

	public WorkspaceDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	public void create() {
		super.create();
		setTitle("Select workspace");
		setMessage("Select a workspace directory to manage your project files");
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		final Composite compositeParent = (Composite) super.createDialogArea(parent);
		compositeParent.setLayout(new GridLayout());

		final Composite composite = new Composite(compositeParent, SWT.NONE);
		// Three columns hold the label, the text field and the Browse button. The checkbox spans
		// all three on the next row.
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData layoutData = new GridData();
		Label labelWorkspace = new Label(composite, SWT.NONE);
		labelWorkspace.setText("Select workspace:");
		labelWorkspace.setLayoutData(layoutData);

		textWorkspace = new Text(composite, SWT.SINGLE | SWT.BORDER);
		String prefWorkspace = PreferenceManager.getInstance().get("workspace", "");
		if (prefWorkspace.isEmpty()) {
			prefWorkspace = new File(System.getProperty("user.home")).getAbsolutePath();
		}
		textWorkspace.setText(prefWorkspace);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		textWorkspace.setLayoutData(layoutData);

		buttonWorkspace = new Button(composite, SWT.PUSH);
		buttonWorkspace.setText("Browse");
		buttonWorkspace.setImage(Activator.FOLDER);
		layoutData = new GridData();
		buttonWorkspace.setLayoutData(layoutData);

		buttonRemember = new Button(composite, SWT.CHECK);
		buttonRemember.setText("Remember settings");
		// Remembering is on by default, so a plain OK overwrites the stored workspace.
		buttonRemember.setSelection(true);
		layoutData = new GridData();
		layoutData.horizontalSpan = 3;
		buttonRemember.setLayoutData(layoutData);

		addListeners();

		return compositeParent;
	}

	private void addListeners() {

		buttonWorkspace.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseWorkspace();
			}
		});
	}

	@Override
	protected void okPressed() {

		// The text is taken as typed, whether it came from the preference, from Browse or from
		// manual edits.
		String directory = textWorkspace.getText();
		if (directory == null)
			return;

		fileWorkspace = new File(directory);
		// When unchecked, the chosen directory is still returned by getWorkspace, but the stored
		// preference keeps its old value.
		if (buttonRemember.getSelection())
			PreferenceManager.getInstance().put("workspace", directory);

		super.okPressed();
	}

	/**
	 * The directory chosen when OK was pressed, whether or not it is remembered
	 */
	public File getWorkspace() {
		return fileWorkspace;
	}

	private void browseWorkspace() {

		// The chooser starts at the stored preference, or at fileWorkspace when none is stored,
		// not at the path currently typed in the field.
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SINGLE);

		String prefWorkspace = PreferenceManager.getInstance().get("workspace", "");
		if (!prefWorkspace.isEmpty())
			dialog.setFilterPath(prefWorkspace);
		else			
			dialog.setFilterPath(fileWorkspace.getAbsolutePath());
		
		String res = dialog.open();
		// Cancelling the chooser returns null and leaves the text field unchanged.
		if (res == null)
			return;

		textWorkspace.setText(res);
	}
}
