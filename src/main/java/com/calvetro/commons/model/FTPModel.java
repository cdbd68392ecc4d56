/*
 * Extends FTPFile with a parent link, a child list and a directory path, so remote listings can be
 * held as a tree. toString gives the bare name.
 */
package com.calvetro.commons.model;

import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPFile;

public class FTPModel extends FTPFile {

	private static final long serialVersionUID = -4479196111792828249L;

	private FTPModel parent;
	private ArrayList<FTPModel> children;
	private String path;
	

	public void setParent(FTPModel parent) {
		this.parent = parent;
	}

	public void setChildren(ArrayList<FTPModel> children) {
		this.children = children;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	public FTPModel getParent() {
		return parent;
	}

	public ArrayList<FTPModel> getChildren() {
		return children;
	}

	public String getPath() {
		return path;
	}
	
	@Override
	public String toString(){
		return this.getName();
	}

	/**
	 * Joins path and name and collapses repeated slashes. For example, path "/data/" and name "x"
	 * give "/data/x". A null path gives "/x".
	 */
	public String getFullPath() {
		String p = "/" + getName();
		if (path!=null) {
			p = path + "/" + getName();
		}
		return p.replaceAll("/{2,}", "/");
	}
	
}
