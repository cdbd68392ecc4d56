package com.calvetro.fileExplorerBasic;

import java.io.File;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Tree content of the FileExplorerBasic view: the workspace folder is the
 * single root (the viewer's input is its parent folder), its children are
 * listed folders first then files, by name.
 */
public class FileExplorerContentProvider implements ITreeContentProvider {

	/**
	 * The workspace, root of the tree
	 */
	private File workspace;

	/**
	 * Default constructor
	 * 
	 * @param workspace
	 *            The workspace, shown as the single root
	 * @param viewer
	 *            The viewer showing the tree
	 */
	public FileExplorerContentProvider(File workspace, TreeViewer viewer) {
		this.workspace = workspace;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		return new File[] { workspace };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		return FileExplorerUtils.getFileChildren((File) parentElement).toArray();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element) {
		return ((File) element).getParentFile();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	@Override
	public boolean hasChildren(Object element) {
		String[] names = ((File) element).list();
		return names != null && names.length > 0;
	}
}
