/*
 * Tests how FilenameUtils splits a path into folder, name, base name and extension. It covers
 * dotted folder names, backslash separators, the unixSep flag that limits separators to "/", and
 * what comes back for a missing extension, a missing folder, an empty string and null.
 */
package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class FilenameUtilsTest {

	@Test
	void splitsPathNameBasenameAndExtension() {
		String path = "/home/user/v1.2/my.file.txt";
		assertEquals("my.file.txt", FilenameUtils.getName(path));
		// Only the last extension is dropped, and the dot in "v1.2" is never mistaken for one
		// because only the name is examined.
		assertEquals("my.file", FilenameUtils.getBasename(path));
		assertEquals(".txt", FilenameUtils.getExtension(path));
		// The folder is returned without its trailing separator.
		assertEquals("/home/user/v1.2", FilenameUtils.getPath(path));

		// without unixSep a '\' separates folders too
		String windowsPath = "C:\\v1.2\\README";
		assertEquals("README", FilenameUtils.getName(windowsPath));
		assertEquals("README", FilenameUtils.getBasename(windowsPath));
		// A name without a dot has a null extension, not "".
		assertNull(FilenameUtils.getExtension(windowsPath));
		// With unixSep true a backslash is an ordinary character, so the whole string is the name.
		assertEquals(windowsPath, FilenameUtils.getName(windowsPath, true));

		// no extension, no folder, nothing
		assertEquals("README", FilenameUtils.getBasename("/home/user/v1.2/README", true));
		assertNull(FilenameUtils.getExtension("/home/user/v1.2/README", true));
		assertEquals("a.fa", FilenameUtils.getName("a.fa", true));
		assertEquals("", FilenameUtils.getPath("a.fa"));
		// An empty path gives a null extension but an empty base name.
		assertNull(FilenameUtils.getExtension(""));
		assertEquals("", FilenameUtils.getBasename(""));
		assertNull(FilenameUtils.getName(null));
	}
}
