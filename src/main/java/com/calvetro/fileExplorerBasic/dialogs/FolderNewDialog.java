package com.calvetro.fileExplorerBasic.dialogs;

import com.calvetro.fileExplorerBasic.FileExplorerBasic;
import com.calvetro.utils.PreferenceManager;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
 * Dialog that asks for a parent folder and a folder name, then calls createNewFolder on OK.
 */
public class FolderNewDialog extends TitleAreaDialog 
{

	/**
	 * Our parent folder text box
	 */
	private Text textParent;
	
	/**
	 * Our folder name
	 */
	private Text textFile;

	/**
	 * Our parent folder button
	 */
	private Button buttonParent;
	
	/** 
	 * This will hold our parent path
	 */
	private String parentDirectory;
	
	/**
	 * This is our FileExplorer
	 */
	private FileExplorerBasic fileExplorer;
	
	/**
	 * Default constructor
	 * @param parentShell
	 */
	public FolderNewDialog(Shell parentShell, FileExplorerBasic fileExplorer, String parentDirectory) 
	{
		super(parentShell);
		this.parentDirectory = parentDirectory;
		this.fileExplorer = fileExplorer;
	}

	/**
	 * Add our components
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		// Add our composite
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		
		// Create an area for controls
		Composite compositeArea = new Composite(composite, SWT.NONE);
		// One row holds the label, the text box and the Browse button.
		GridLayout layoutArea = new GridLayout(3, false);
		compositeArea.setLayout(layoutArea);
		compositeArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Add a label for the folder path
		Label labelParent = new Label(compositeArea, SWT.NONE);
		labelParent.setText("Parent folder:");
		GridData layoutData = new GridData();
		labelParent.setLayoutData(layoutData);
		
		// Our folder
		textParent = new Text(compositeArea, SWT.SINGLE | SWT.BORDER);
		if (parentDirectory != null) textParent.setText(parentDirectory);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.widthHint = 400;
		textParent.setLayoutData(layoutData);
		
		// Our button to get the folder path
		buttonParent = new Button(compositeArea, SWT.PUSH );
		buttonParent.setText("Browse");
		layoutData = new GridData();
		buttonParent.setLayoutData(layoutData);
		
		// Finally, our folder name
		Label labelFile = new Label(compositeArea, SWT.NONE);
		labelFile.setText("Folder name:");
		layoutData = new GridData();
		labelFile.setLayoutData(layoutData);
		
		// Our folder name
		textFile = new Text(compositeArea, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.widthHint = 400;
		// Covers both the text and button columns of the three-column grid.
		layoutData.horizontalSpan = 2;
		textFile.setLayoutData(layoutData);
		textFile.setFocus();
		
		// Add listeners
		this.addListeners();
		
		return composite;
	}

	/**
	 * Add our listeners
	 */
	private void addListeners()
	{
		// Add a select listener to the button
		buttonParent.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				selectParent();
				validate();
			}
		});
		
		// Add a listener to the folder name text box
		textFile.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText(ModifyEvent e) 
			{
				validate();
			}
		});		
		
		// Add a listener to the parent folder text box
		textParent.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText(ModifyEvent e) 
			{
				validate();
			}
		});
	}
	
	/**
	 * Adds our title and message
	 */
	@Override
	public void create() 
	{
		super.create();
		this.setTitle("New Folder");
		this.setMessage("Create new folder in workspace.");
		// Sets the window caption, separate from the title area text above.
		this.getShell().setText("Create a new folder");
		// Disable the ok button to start
		Button ok = getButton(IDialogConstants.OK_ID);
		// OK starts disabled. The name field starts empty, and the preset parent is set before
		// listeners are attached, so OK waits for user input.
		ok.setEnabled(false);
	}
	
	/**
	 * If this works, create the folder
	 */
	@Override
	protected void okPressed() 
	{
		// Take the text values before super.okPressed closes the dialog and disposes the controls.
		this.fileExplorer.createNewFolder(textParent.getText(), textFile.getText());	
		super.okPressed();
	}

	/**
	 * Check the parent and folder name
	 */
	private boolean validate()
	{
		Button ok = this.getButton(IDialogConstants.OK_ID);
		// Turn OK off before checking, so a failing check returns with it still off.
		ok.setEnabled(false);
		if (!validateFile()) return false;
		if (!validateParent()) return false;
		ok.setEnabled(true);
		return true;
	}
	
	/**
	 * Validate the folder name
	 */
	private boolean validateFile()
	{
		// Only emptiness is checked here.
		if (this.textFile.getText().isEmpty()) return false;
		return true;
	}
	
	/**
	 * Validate the parent path
	 */
	private boolean validateParent()
	{
		if (this.textParent.getText().isEmpty()) return false;
		File parent = new File(this.textParent.getText());
		// This rejects paths that are missing or that point at a file. Relative paths resolve
		// against the working directory.
		if (!parent.isDirectory()) return false;
		return true;
	}
	
	/**
	 * Get the parent path
	 */
	private void selectParent()
	{
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SINGLE);
		dialog.setFilterPath(PreferenceManager.getInstance().get("workspace", ""));
		String res = dialog.open();
		// A cancelled chooser returns null and leaves the parent text unchanged.
		if (res == null) return;
		// setText triggers the parent modify listener, which also validates.
		textParent.setText(res);
	}
	
}
