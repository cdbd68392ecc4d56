/*
 * Tests MultiFileInput in its two modes: built with a file it lists just that file, and built with
 * null it lists the files of the folder typed into its input field. The folder holds two visible
 * files, a hidden file and a subfolder, so the expected list shows which entries are left out. It
 * also checks that BrowseFilesUtils gives null for a folder that does not exist.
 */
package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultiFileInputTest {

	@TempDir
	Path dir;

	@Test
	void listsTheSingleFileOrTheFolderFiles() throws Exception {
		File a = Files.writeString(dir.resolve("a.fa"), ">a\n").toFile();
		Files.writeString(dir.resolve("b.fa"), ">b\n");
		// A hidden file and a subfolder, neither of which may appear in the folder listing.
		Files.writeString(dir.resolve(".hidden"), "");
		Files.createDirectory(dir.resolve("sub"));
		Shell shell = new Shell(Display.getDefault());
		try {
			MultiFileInput single = new MultiFileInput(shell, SWT.NONE, a);
			assertEquals(MultiFileInput.INPUT_MODE_SINGLE, single.getInputMode());
			assertArrayEquals(new File[] { a }, single.getInputFileList());

			// A null file selects multi mode.
			MultiFileInput folder = new MultiFileInput(shell, SWT.NONE, null);
			assertEquals(MultiFileInput.INPUT_MODE_MULTI, folder.getInputMode());
			// what Browse puts in the read-only field
			folder.getInputControl().setText(dir.toString());
			File[] files = folder.getInputFileList();
			// Folder listing order is not fixed, so the result is sorted before comparing.
			Arrays.sort(files);
			assertArrayEquals(new File[] { a, dir.resolve("b.fa").toFile() }, files);
		} finally {
			shell.dispose();
		}
		// A missing folder gives null rather than an empty array.
		assertNull(BrowseFilesUtils.getFilesFromFolder(dir.resolve("missing").toString()));
	}
}
