/*
 * Tests DropManager, which turns dropped data into entries of an SWT List or Text, both for FTP
 * paths and for local files. A one-time setup writes a small tree of files under StandIn.home(),
 * and the FTP drops reach that tree through the server on StandIn.get().getFtpPort(). The drop
 * helper builds the SWT drop event by reflection and hands it to the manager. ftpDrop and
 * localDrop create one manager per call, drop the data and read the result back from the control.
 * Each case checks how one TYPE_ constant filters and expands folders, files and filters.
 */
package com.calvetro.commons.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvetro.StandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DropManagerTest {

	private final Shell shell = new Shell(Display.getDefault());

	@BeforeAll
	static void remoteFiles() throws Exception {
		// Each folder mixes names the type under test should accept with names it should leave
		// out, and every file holds a one-record FASTA.
		for (String name : new String[] { "top.fasta", "reads/a.fasta", "reads/b.txt", "db/nr.phr", "db/nr.pin", "db/est.nhr",
				"db/notes.txt", "hmm/pfam.hmm", "hmm/readme", "lib/x.gprolib", "lib/other.txt" }) {
			File file = new File(StandIn.home(), name);
			// Creates the reads, db, hmm and lib folders; for top.fasta the parent already exists.
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), ">s\nACGT\n");
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	/** Drops the data on the control through its DropManager (as the first drop listener) */
	private void drop(DropManager manager, Control control, Object data) throws Exception {
		// DNDEvent is loaded by name and built through its declared no-argument constructor, made
		// accessible first; it is an Event, so its widget can be set.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		java.lang.reflect.Constructor<?> constructor = dndEvent.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = control;
		// DropTargetEvent is then built from that DNDEvent through its public constructor.
		DropTargetEvent dropEvent = (DropTargetEvent) DropTargetEvent.class.getConstructor(dndEvent).newInstance(event);
		dropEvent.data = data;
		// Closes every shell except the test shell, that is, any message dialog the drop opens, so
		// a modal warning cannot hang the test.
		Runnable closeWarning = () -> Arrays.stream(shell.getDisplay().getShells()).filter(s -> s != shell).forEach(Shell::close);
		// The timer fires only while an event loop runs, such as the loop of a modal dialog opened
		// during the drop.
		shell.getDisplay().timerExec(5000, closeWarning);
		manager.addDropListener(new DropTargetAdapter(), dropEvent);
		// A time of -1 cancels the pending timer, so it cannot fire later in another test.
		shell.getDisplay().timerExec(-1, closeWarning);
	}

	private String[] ftpDrop(Control control, int type, String filter, String paths) throws Exception {
		// The port is passed as a String, followed by the user name and password.
		DropManager manager = new DropManager(control, type, "127.0.0.1", String.valueOf(StandIn.get().getFtpPort()), "demo_user", "demo_pass");
		// With no filter, the manager keeps its own default.
		if (filter != null) {
			manager.setFilesFilter(filter);
		}
		drop(manager, control, paths);
		// A List gives all its items; a Text gives a one-element array with its text.
		return control instanceof List ? ((List) control).getItems() : new String[] { ((Text) control).getText() };
	}

	private String[] localDrop(Control control, int type, File... files) throws Exception {
		// Local mode with a FileTransfer for copies; the data is a String[] of paths, as
		// FileTransfer delivers it.
		DropManager manager = new DropManager(control, DND.DROP_COPY, new Transfer[] { FileTransfer.getInstance() },
				DropManager.MODE_LOCAL, type);
		drop(manager, control, Arrays.stream(files).map(File::getPath).toArray(String[]::new));
		return control instanceof List ? ((List) control).getItems() : new String[] { ((Text) control).getText() };
	}

	@Test
	void ftpPathsFillAList() throws Exception {
		// Paths are separated by "|" and prefixed with "ftp:". The folder /reads expands to
		// a.fasta only, because b.txt fails the "fasta" filter, and the explicit b.txt is also
		// dropped. The explicit a.fasta is added a second time, so duplicates are kept.
		assertArrayEquals(new String[] { "/reads/a.fasta", "/reads/a.fasta" },
				ftpDrop(new List(shell, SWT.MULTI), DropManager.TYPE_FILE, "fasta", "ftp:/reads|ftp:/reads/b.txt|ftp:/reads/a.fasta"));
		// For TYPE_FOLDER, /reads expands to both its files while the file /top.fasta adds
		// nothing; the result is sorted because its order is not fixed.
		assertArrayEquals(new String[] { "/reads/a.fasta", "/reads/b.txt" }, sorted(ftpDrop(new List(shell, SWT.MULTI),
				DropManager.TYPE_FOLDER, null, "ftp:/reads|ftp:/top.fasta")));
		// nr.phr, nr.pin and est.nhr collapse to the base names /db/nr and /db/est, each listed
		// once, and notes.txt is left out.
		assertArrayEquals(new String[] { "/db/est", "/db/nr" }, sorted(ftpDrop(new List(shell, SWT.MULTI), DropManager.TYPE_BLAST, null, "ftp:/db")));
		// pfam.hmm loses its extension and readme is left out.
		assertArrayEquals(new String[] { "/hmm/pfam" }, ftpDrop(new List(shell, SWT.MULTI), DropManager.TYPE_HMM, null, "ftp:/hmm"));
		// /lib yields x.gprolib, and the path named directly is listed even though no y.gprolib
		// was written.
		assertArrayEquals(new String[] { "/lib/x.gprolib", "/lib/y.gprolib" },
				ftpDrop(new List(shell, SWT.MULTI), DropManager.TYPE_LIBRARY_CONFIG, null, "ftp:/lib|ftp:/lib/y.gprolib"));
	}

	@Test
	void ftpPathsFillAText() throws Exception {
		// A path without a leading slash is shown with one.
		assertEquals("/reads/b.txt", ftpDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_FILE, null, "ftp:reads/b.txt")[0]);
		// A folder dropped for TYPE_FILE leaves the text empty.
		assertEquals("", ftpDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_FILE, null, "ftp:/reads")[0]);
		assertEquals("/reads", ftpDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_FOLDER, null, "ftp:/reads")[0]);
		assertEquals("/lib/x.gprolib", ftpDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_LIBRARY_CONFIG, null, "ftp:/lib")[0]);
	}

	@Test
	void localFilesFillAListOrAText(@TempDir File local) throws Exception {
		File fasta = new File(local, "a.fasta");
		File notes = new File(local, "b.txt");
		Files.writeString(fasta.toPath(), ">a\nACGT\n");
		Files.writeString(notes.toPath(), "no sequences\n");

		// TYPE_FASTA keeps only a.fasta from the folder.
		assertArrayEquals(new String[] { fasta.getPath() }, localDrop(new List(shell, SWT.MULTI), DropManager.TYPE_FASTA, local));
		assertArrayEquals(new String[] { fasta.getPath(), notes.getPath() }, sorted(localDrop(new List(shell, SWT.MULTI), DropManager.TYPE_FILE, local)));
		// The folder plus a file inside it still lists each path only once.
		assertArrayEquals(new String[] { fasta.getPath(), notes.getPath() }, sorted(localDrop(new List(shell, SWT.MULTI), DropManager.TYPE_FOLDER, local, fasta)));
		assertEquals(notes.getPath(), localDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_FILE, notes)[0]);
		assertEquals("", localDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_FILE, local)[0]);
		// A file that TYPE_FASTA rejects leaves the text empty.
		assertEquals("", localDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_FASTA, notes)[0]);
		assertEquals(fasta.getPath(), localDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_FASTA, fasta)[0]);
		assertEquals(local.getPath(), localDrop(new Text(shell, SWT.SINGLE), DropManager.TYPE_FOLDER, local)[0]);
	}

	private static String[] sorted(String[] items) {
		// Sorts the array in place and returns the same array.
		Arrays.sort(items);
		return items;
	}
}
