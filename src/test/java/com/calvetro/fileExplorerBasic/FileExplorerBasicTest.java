/*
 * Tests FileExplorerBasic without a workbench. An anonymous subclass returns a proxy site that
 * answers only getShell, and the tree viewer is built by hand over a temporary workspace with the
 * view's content provider and system-file filter. Each test writes files on disk, refreshes the
 * viewer, calls a method of the view, and checks both the disk and the tree items. Message dialogs
 * that the view opens are closed by a timer, and their titles are recorded in closedDialogs for
 * the tests to compare.
 */
package com.calvetro.fileExplorerBasic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.fileExplorerBasic.dialogs.FileNewDialog;
import com.calvetro.fileExplorerBasic.dialogs.FolderNewDialog;

import java.io.File;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileExplorerBasicTest {

	/**
	 * A fresh folder for each test, used as the workspace.
	 */
	@TempDir
	File ws;

	private Display display;
	private Shell shell;
	private FileExplorerBasic view;
	private final List<String> closedDialogs = new ArrayList<>();

	@BeforeEach
	void openView() {
		display = Display.getDefault();
		shell = new Shell(display);
		view = new FileExplorerBasic() {
			@Override
			public IWorkbenchPartSite getSite() {
				// The proxy returns the test shell for getShell and null for every other site
				// method.
				return (IWorkbenchPartSite) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { IWorkbenchPartSite.class },
						(proxy, method, args) -> method.getName().equals("getShell") ? shell : null);
			}
		};
		view.fileViewer = new TreeViewer(shell);
		view.fileViewer.setContentProvider(new FileExplorerContentProvider(ws, view.fileViewer));
		view.fileViewer.addFilter(new FileExplorerExcludeSystemFiles());
		// The input is the workspace's parent, so the workspace shows as the single top node.
		view.fileViewer.setInput(ws.getParentFile());
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	private File file(String path, String text) throws Exception {
		File f = new File(ws, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	/** Names under the workspace node as the tree shows them */
	private List<String> shown(File folder) {
		// Expanding one level creates the child items that testFindItem needs.
		view.fileViewer.expandToLevel(folder, 1);
		List<String> names = new ArrayList<>();
		TreeItem item = (TreeItem) view.fileViewer.testFindItem(folder);
		for (TreeItem child : item.getItems()) {
			names.add(((File) child.getData()).getName());
		}
		return names;
	}

	/** Closes the message dialogs the next call opens, keeping their titles */
	private void closeDialogsSoon() {
		// After 300 ms, while the view's dialog runs its modal loop, every shell parented to the
		// test shell is closed and its title is kept.
		display.timerExec(300, () -> {
			for (Shell s : display.getShells()) {
				if (s.getParent() == shell) {
					closedDialogs.add(s.getText());
					s.close();
				}
			}
		});
	}

	@Test
	void treeShowsFoldersFirstWithoutSystemFiles() throws Exception {
		// "A" and "b" are folders, so they come before the files. ".x" and "y~" are the names the
		// system-file filter must hide.
		new File(ws, "b").mkdir();
		new File(ws, "A").mkdir();
		file("z.txt", "z");
		file("c.fasta", ">c\nAC\n");
		file(".x", "hidden");
		file("y~", "backup");
		view.fileViewer.refresh();

		assertEquals(ws, view.fileViewer.getTree().getItem(0).getData());
		assertEquals(Arrays.asList("A", "b", "c.fasta", "z.txt"), shown(ws));
		// getFileChildren counts all 6 entries, hidden ones included, because the filter acts only
		// in the viewer.
		assertEquals(6, view.getFileChildren(ws).size());
	}

	@Test
	void pasteCopiesOrMovesIntoTheFolder() throws Exception {
		File copied = file("copied.txt", "c");
		File cut = file("cut.txt", "m");
		File target = new File(ws, "target");
		target.mkdir();

		// A copy uses the copy selection with cut set to false, and the source stays in place.
		view.setCopyItems(new StructuredSelection(copied));
		view.setCut(false);
		view.paste(target.getPath(), new NullProgressMonitor());
		assertTrue(copied.exists());
		assertEquals("c", Files.readString(new File(target, "copied.txt").toPath()));

		view.setSelectedFilesCut(new File[] { cut });
		view.setCut(true);
		// After a move the source is gone and the cut flag is reset to false.
		view.paste(target.getPath(), new NullProgressMonitor());
		assertFalse(cut.exists());
		assertEquals("m", Files.readString(new File(target, "cut.txt").toPath()));
		assertFalse(view.getCut());

		// Rewrites ws/copied.txt. Moving it onto the existing target/copied.txt throws and leaves
		// both files as they were.
		File again = file("copied.txt", "again");
		view.setSelectedFilesCut(new File[] { again });
		view.setCut(true);
		assertThrows(UncheckedIOException.class, () -> view.paste(target.getPath(), new NullProgressMonitor()));
		assertTrue(again.exists());
		assertEquals("c", Files.readString(new File(target, "copied.txt").toPath()));
	}

	@Test
	void deleteNodesRemovesFilesAndFolders() throws Exception {
		File folder = new File(ws, "folder");
		file("folder/inner.txt", "i");
		File single = file("single.txt", "s");
		file("kept.txt", "k");
		view.fileViewer.refresh();

		// The folder goes with its contents.
		view.deleteNodes(new File[] { folder, single }, new NullProgressMonitor());

		assertFalse(folder.exists());
		assertFalse(single.exists());
		assertEquals(Arrays.asList("kept.txt"), shown(ws));
	}

	@Test
	void renameFileRenamesAndRefreshes() throws Exception {
		File old = file("old.txt", "o");
		view.fileViewer.refresh();

		assertTrue(view.renameFile(old, "new.txt"));

		assertEquals("o", Files.readString(new File(ws, "new.txt").toPath()));
		assertEquals(Arrays.asList("new.txt"), shown(ws));
	}

	@Test
	void newFileAndFolderRefuseExistingNames() throws Exception {
		// Spaces in the new name become underscores.
		assertTrue(view.createNewFile(ws.getPath(), "my file.txt"));
		assertTrue(new File(ws, "my_file.txt").isFile());
		assertTrue(view.createNewFolder(ws.getPath(), "my folder"));
		assertTrue(new File(ws, "my_folder").isDirectory());

		closeDialogsSoon();
		assertFalse(view.createNewFolder(ws.getPath(), "my_folder"));
		closeDialogsSoon();
		assertFalse(view.createNewFile(ws.getPath(), "my_file.txt"));
		// Each refusal opened one dialog, recorded in call order.
		assertEquals(Arrays.asList("Create new folder", "New file"), closedDialogs);
	}

	@Test
	void newDialogsEnableOkForANameInAFolder() throws Exception {
		File notFolder = file("plain.txt", "p");
		for (TitleAreaDialog dialog : Arrays.asList(new FileNewDialog(shell, view, ws.getPath()),
				new FolderNewDialog(shell, view, ws.getPath()))) {
			dialog.setBlockOnOpen(false);
			dialog.open();
			List<Text> texts = new ArrayList<>();
			Button ok = null;
			for (Control c : collect(dialog.getShell(), new ArrayList<>())) {
				if (c instanceof Text && ((Text) c).getEditable()) {
					texts.add((Text) c);
				} else if (c instanceof Button && "OK".equals(((Button) c).getText())) {
					ok = (Button) c;
				}
			}
			// The first editable text is the parent folder and the second is the name, following
			// their creation order.
			Text parent = texts.get(0), name = texts.get(1);
			assertFalse(ok.isEnabled());
			name.setText("made");
			assertTrue(ok.isEnabled());
			name.setText("");
			assertFalse(ok.isEnabled());
			parent.setText(notFolder.getPath());
			name.setText("made");
			// A parent that is a file, not a folder, keeps OK disabled.
			assertFalse(ok.isEnabled());

			parent.setText(ws.getPath());
			name.setText("made" + (dialog instanceof FileNewDialog ? ".txt" : ""));
			// Calls the OK listeners as a click would, which creates made.txt or the folder made.
			ok.notifyListeners(SWT.Selection, new Event());
		}
		assertTrue(new File(ws, "made.txt").isFile());
		assertTrue(new File(ws, "made").isDirectory());
	}

	/**
	 * Adds the control itself, then its children depth-first.
	 */
	private static List<Control> collect(Control control, List<Control> controls) {
		controls.add(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, controls);
			}
		}
		return controls;
	}

	@Test
	void createReportWritesTheSequenceFigures() throws Exception {
		// The records have lengths 14 (10+4), 60 (15×4) and 2 over 7 lines. The char count of 85
		// is 3+10+4+3+60+3+2, headers included and newlines excluded. Lengths 14 and 2 fall in
		// 1-50 and 60 falls in 51-100.
		File fasta = file("seqs.fasta", ">s1\nACGTACGTAC\nGGTT\n>s2\n" + "ACGT".repeat(15) + "\n>s3\nAC\n");
		File report = new File(ws, "report.txt");

		view.createReport(fasta, report.getPath(), new NullProgressMonitor());

		List<String> lines = Files.readAllLines(report.toPath());
		assertEquals(Arrays.asList("Sequence count: 3", "Line count: 7", "Char count: 85",
				"Shortest sequence length: 2", "Longest sequence length: 60", "1-50 bases sequence count: 2",
				"51-100 bases sequence count: 1", "101-250 bases sequence count: 0",
				"251-500 bases sequence count: 0", "501-1000 bases sequence count: 0"), lines);
	}
}
