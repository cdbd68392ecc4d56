package com.calvetro.utils;

/**
 * Library for filename utils
 */
public class FilenameUtils {

	public static void main(String[] args) {
		String filename = "/home/user/test/myfile.txt";
		System.out.println("Original name: " + filename);
		System.out.println("Filename: " + FilenameUtils.getName(filename));
		System.out.println("Basename: " + FilenameUtils.getBasename(filename));
		System.out.println("Extension: " + FilenameUtils.getExtension(filename));

	}

	/**
	 * Gets the file extension
	 * 
	 * @return Extension
	 */
	public static String getExtension(String filename) {
		return getExtension(filename, false);
	}

	/**
	 * Gets the file extension
	 * 
	 * @return Extension
	 */
	public static String getExtension(String filename, boolean unixSep) {
		// The extension keeps its dot: "myfile.txt" gives ".txt". The directory is removed first,
		// so dots in it are ignored. Returns null for null, empty or dotless names, and ".bashrc"
		// yields ".bashrc".
		String extension = null;
		if ((filename != null) && !filename.isEmpty()) {
			filename = getName(filename, unixSep); // Remove the directory part
			// if there is one
			int indexDot = filename.lastIndexOf("."); // Get the index of the
														// last '.' char

			// It has file extension
			if (indexDot != -1) {
				extension = filename.substring(indexDot); // Get from the index
															// of the last '.'
															// the rest of the
															// string
			}
		}
		return extension;
	}

	/**
	 * Gets the file basename on the current filename
	 * 
	 * @return FileName
	 */
	public static String getBasename(String filename) {
		return getBasename(filename, false);
	}

	/**
	 * Gets the file basename on the current filename
	 * 
	 * @return FileName
	 */
	public static String getBasename(String filename, boolean unixSep) {
		// Null and empty input are returned unchanged. Only the last dot is cut, so
		// "archive.tar.gz" gives "archive.tar".
		String basename = filename;
		if ((filename != null) && !filename.isEmpty()) {
			basename = filename = getName(filename, unixSep);
			int indexDot = filename.lastIndexOf(".");

			// It has file extension
			if (indexDot != -1) {
				basename = filename.substring(0, indexDot);
			}
		}
		return basename;
	}

	/**
	 * Gets the file name
	 * 
	 * @return FileName
	 */
	public static String getName(String filename) {
		return getName(filename, false);
	}

	/**
	 * Gets the name of a filename
	 * 
	 * @param filename
	 * @param unixSep
	 * @return
	 */
	public static String getName(String filename, boolean unixSep) {
		// Without unixSep, whichever of '/' and '\' comes last is the separator. A name ending in
		// a separator yields "".
		String name = filename;
		String separator = "/";
		if ((filename != null) && !filename.isEmpty()) {
			int indexSlash = filename.lastIndexOf(separator);
			if (!unixSep) {
				indexSlash = Math.max(indexSlash, filename.lastIndexOf("\\"));
			}

			// It has a '/' char, or without unixSep a '\' char
			if (indexSlash != -1) {
				// Get the name without the path
				name = filename.substring(indexSlash + 1);
			}
		}
		return name;
	}

	/**
	 * Gets the parent directory path of a file name
	 * 
	 * @param filename
	 * @return
	 */
	public static String getPath(String filename) {
		// Only '/' is considered, unlike getName, so "C:\dir\f.txt" gives "". "/f.txt" also gives
		// "", because the slash is at index 0.
		String path = "";
		String separator = "/";
		if ((filename != null) && !filename.isEmpty()) {
			int indexSlash = filename.lastIndexOf(separator);
			// The file contains path
			if (indexSlash != -1) {
				// Get the path name without the name
				path = filename.substring(0, indexSlash);
			}
		}
		return path;
	}
}
