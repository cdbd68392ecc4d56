/*
 * Builds an SWT panel for picking an input source and an output folder. It lays out a three-column
 * grid of label, read-only text field and Browse button, with a radio group above and a separator
 * below, each spanning all three columns. The radio choice steers both the input Browse call and
 * how getInputFileList turns the input text into files.
 */
package com.calvetro.utils;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MultiFileInput extends Composite {
	private Button buttonInputSingle;
	private Button buttonInputMulti;
	/**
	 * Set only by the constructor; browsing updates the text fields, never this field, so
	 * getFileInput keeps returning the initial file.
	 */
	private File fileInput;
	private Text textInput;
	private Text textOutput;

	public final static int INPUT_MODE_SINGLE = 0;
	public final static int INPUT_MODE_MULTI = 1;
	
	public MultiFileInput(Composite parent, int style, File fileInput) {
		super(parent, style);
		this.fileInput = fileInput;

		GridLayout grid = new GridLayout(3,false);
		grid.marginBottom = 20;
		this.setLayout(grid);
		
		Group groupInput = new Group(this,SWT.NONE);
		groupInput.setText("Input mode: ");
		groupInput.setLayout(new GridLayout(2, false));
		groupInput.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,3,1));
		buttonInputSingle = new Button(groupInput, SWT.RADIO);
		buttonInputSingle.setText("Single file");
		// A non-null initial file starts the panel in single-file mode and null starts it in
		// folder mode, so exactly one radio starts selected.
		buttonInputSingle.setSelection(fileInput!=null);
		buttonInputSingle.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
		buttonInputMulti = new Button(groupInput, SWT.RADIO);
		buttonInputMulti.setText("Folder with multiple files");
		buttonInputMulti.setSelection(fileInput==null);
		buttonInputMulti.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
		
		Label labelInput = new Label(this, SWT.NONE);
		labelInput.setText("Input source:");
		labelInput.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
		textInput = new Text(this,SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER	);
		textInput.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true,false));
		((GridData)textInput.getLayoutData()).widthHint = 300;
		if(fileInput != null){
			textInput.setText(fileInput.getAbsolutePath());
			// Places the caret just before the last character so the end of a long path scrolls
			// into view; a path of length 11 puts the caret at 10.
			textInput.setSelection(fileInput.getAbsolutePath().length()-1);
		}
		Button buttonBrowseInput = new Button(this, SWT.PUSH);
		buttonBrowseInput.setText("Browse");
		buttonBrowseInput.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
		buttonBrowseInput.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The single-file radio state is read at click time, so the mode chosen just
				// before clicking is the one passed on.
				BrowseFilesUtils.browseFile(getShell(), textInput,buttonInputSingle.getSelection());
			}
		});
		
		Label labelOutput = new Label(this, SWT.NONE);
		labelOutput.setText("Output folder: ");
		labelOutput.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
		textOutput = new Text(this,SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER	);
		textOutput.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,false,false));
		((GridData)textOutput.getLayoutData()).widthHint = 300;
		Button buttonBrowseOutput = new Button(this, SWT.PUSH);
		buttonBrowseOutput.setText("Browse");
		buttonBrowseOutput.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
		buttonBrowseOutput.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the path part of the current input text, as computed by
				// FilenameUtils.getPath, so what the output dialog receives depends on the input
				// chosen first.
				BrowseFilesUtils.browseOutputFolder(getShell(), textOutput,
						FilenameUtils.getPath(textInput.getText()));
			}
		});
		Label labelSpacer = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL );
		labelSpacer.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false,3,1));
	}
	
	public Text getInputControl(){
		return textInput;
	}

	public String getInputPath(){
		return textInput.getText();
	}

	public String getOutputPath(){
		return textOutput.getText();
	}

	public File getFileInput(){
		return fileInput;
	}
	
	/**
	 * Anything other than the folder radio being selected counts as single mode.
	 */
	public int getInputMode(){
		if(buttonInputMulti.getSelection()) return INPUT_MODE_MULTI; else return INPUT_MODE_SINGLE;
	}
	
	public File[] getInputFileList(){
		if( buttonInputMulti.getSelection()){
			// Folder mode expands the input text into the files BrowseFilesUtils finds there;
			// single mode wraps the text as one File without checking it, so an empty field yields
			// a one-element array holding an empty path.
			return BrowseFilesUtils.getFilesFromFolder(textInput.getText());
		}else{
			return new File[]{new File(textInput.getText())};
			
		}
	}

}
