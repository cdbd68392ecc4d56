package com.calvetro.fileExplorerBasic;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class implements a simple filter in the FileExplorer to remove files
 * whose names start with . (dot) or end with tilde (~), and hidden files
 */
public class FileExplorerExcludeSystemFiles extends ViewerFilter {

	/**
	 * Default constructor
	 */
	public FileExplorerExcludeSystemFiles() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers
	 * .Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		File target = (File) element;

		// ".git" and "notes.txt~" are both hidden, as is anything File.isHidden reports. Filtered
		// folders are not shown, and neither are their contents.
		return !target.getName().endsWith("~") && !target.getName().startsWith(".") && !target.isHidden();
	}

}
