package com.calvetro.fileExplorerBasic;

import com.calvetro.utils.SequenceFileInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

/**
 * File operations of the FileExplorerBasic view: paste of the cut or copied
 * files, listing of a folder and sequence file reports.
 */
public class FileExplorerUtils {

	/**
	 * The view whose cut / copy state and viewer are used
	 */
	private FileExplorerBasic view;

	/**
	 * Default constructor
	 * 
	 * @param view
	 *            The file explorer view
	 */
	public FileExplorerUtils(FileExplorerBasic view) {
		this.view = view;
	}

	/**
	 * Returns the folder the file explorer actions work in: the selected
	 * folder, the parent of a selected file, or the workspace when nothing is
	 * selected
	 * 
	 * @param view
	 *            The file explorer view
	 * @return The target folder, null when there is no workspace
	 */
	public static File getTargetFolder(FileExplorerBasic view) {

		File selected = (File) view.getSelection().getFirstElement();
		if (selected == null) {
			return view.getWorkspace();
		}
		return selected.isDirectory() ? selected : selected.getParentFile();
	}

	/**
	 * Copy the copied files, or move the cut files, into the parent folder and
	 * refresh the viewer
	 * 
	 * @param parentPath
	 *            The destination folder
	 * @param monitor
	 *            The progress monitor handle
	 * @throws UncheckedIOException
	 *             if a file cannot be copied or moved
	 */
	public void paste(String parentPath, IProgressMonitor monitor) {

		File destination = new File(parentPath);
		boolean cut = view.getCut();
		File[] files;
		if (cut) {
			files = view.getSelectedFilesCut();
		} else if (view.getCopyItems() != null) {
			List<?> items = view.getCopyItems().toList();
			files = items.toArray(new File[items.size()]);
		} else {
			files = null;
		}
		if (files == null) {
			return;
		}

		try {
			monitor.beginTask(cut ? "Move files" : "Copy files", files.length);
			for (File file : files) {

				if (monitor.isCanceled()) {
					break;
				}
				monitor.subTask((cut ? "Moving: " : "Copying: ") + file.getAbsolutePath());
				try {
					if (cut) {
						FileUtils.moveToDirectory(file, destination, false);
					} else if (file.isDirectory()) {
						FileUtils.copyDirectoryToDirectory(file, destination);
					} else {
						FileUtils.copyFileToDirectory(file, destination);
					}
				} catch (IOException e) {
					throw new UncheckedIOException("Error pasting file: " + file.getAbsolutePath(), e);
				}
				monitor.worked(1);
			}
			if (cut) {
				view.setCut(false);
				view.setSelectedFilesCut(null);
			}
		} finally {
			monitor.done();
			refreshViewer();
		}
	}

	/**
	 * Refresh the view's viewer on the UI thread
	 */
	private void refreshViewer() {

		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {

				TreeViewer viewer = view.getFileViewer();
				if (viewer != null && !viewer.getControl().isDisposed()) {
					viewer.refresh();
				}
			}
		});
	}

	/**
	 * Returns the children of a folder, folders first then files, each sorted
	 * by name
	 * 
	 * @param parent
	 *            The folder
	 * @return The children, an empty list when parent is not a readable folder
	 */
	public static List<File> getFileChildren(File parent) {

		List<File> listFiles = new ArrayList<File>();
		File[] children = parent.listFiles();
		if (children == null) {
			return listFiles;
		}
		listFiles.addAll(Arrays.asList(children));
		listFiles.sort(new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				if (f1.isDirectory() != f2.isDirectory()) {
					return f1.isDirectory() ? -1 : 1;
				}
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		return listFiles;
	}

	/**
	 * Write the figures of a sequence file (the ones SequenceFileInfo.printInfo
	 * prints) into a report file
	 * 
	 * @param input
	 *            The FASTA or FASTQ file
	 * @param output
	 *            The report file
	 * @param monitor
	 *            The progress monitor handle
	 * @throws UncheckedIOException
	 *             if the input cannot be read or the report cannot be written
	 */
	public void createReport(File input, String output, IProgressMonitor monitor) {

		monitor.beginTask("Create report", IProgressMonitor.UNKNOWN);
		monitor.subTask("Scanning: " + input.getAbsolutePath());
		try {

			SequenceFileInfo info = new SequenceFileInfo(input);
			NumberFormat nf = NumberFormat.getIntegerInstance();
			try (PrintWriter writer = new PrintWriter(output)) {

				writer.println("Sequence count: " + nf.format(info.getSequenceCount()));
				writer.println("Line count: " + nf.format(info.getLineCount()));
				writer.println("Char count: " + nf.format(info.getCharCount()));
				writer.println("Shortest sequence length: " + nf.format(info.getShortestSequenceLength()));
				writer.println("Longest sequence length: " + nf.format(info.getLongestSequenceLength()));
				writer.println("1-50 bases sequence count: " + nf.format(info.getBelow50BasesCount()));
				writer.println("51-100 bases sequence count: " + nf.format(info.getBelow100BasesCount()));
				writer.println("101-250 bases sequence count: " + nf.format(info.getBelow250BasesCount()));
				writer.println("251-500 bases sequence count: " + nf.format(info.getBelow500BasesCount()));
				writer.println("501-1000 bases sequence count: " + nf.format(info.getBelow1000BasesCount()));
				if (writer.checkError()) {
					throw new IOException("Error writing report: " + output);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			monitor.done();
		}
	}
}
