package com.calvetro.fileExplorerBasic;

import com.calvetro.commons.Activator;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the FileExplorerBasic view: the file name and an icon for
 * folders, FASTA files and other files.
 */
public class FileExplorerLabelProvider extends LabelProvider {

	/**
	 * Extensions of FASTA files
	 */
	private static final List<String> FASTA_EXTENSIONS = Arrays.asList("fasta", "fa", "fas", "fna", "faa", "ffn",
			"fsa");

	/**
	 * The workspace, root of the tree
	 */
	private File workspace;

	/**
	 * Default constructor
	 * 
	 * @param workspace
	 *            The workspace, root of the tree
	 */
	public FileExplorerLabelProvider(File workspace) {
		this.workspace = workspace;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element) {
		File file = (File) element;
		/*
		 * A workspace at a file system root has no name: show its path
		 */
		if (file.equals(workspace) && file.getName().isEmpty()) {
			return file.getAbsolutePath();
		}
		return file.getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element) {
		File file = (File) element;
		if (file.isDirectory()) {
			return Activator.FOLDER;
		}
		if (FASTA_EXTENSIONS.contains(FilenameUtils.getExtension(file.getName()).toLowerCase())) {
			return Activator.FASTA;
		}
		return Activator.FILE;
	}
}
