/*
 * Shows the file system in an Eclipse view as a tree whose input is the parent folder of a
 * workspace path read from preferences, and runs file operations on that tree. createPartControl
 * builds the TreeViewer, installs the content and label providers only when a workspace is set,
 * then adds a filter, drag and drop, a context menu, double-click handling, a toolbar and keyboard
 * shortcuts. The Cut, Copy, Paste, Delete and Rename actions receive this view and call back
 * through its public methods and its copyItems, cut and selectedFilesCut state. Paste, child
 * listing and report creation are forwarded to a helper built in the constructor. Most operations
 * end by refreshing the parent folder they touched, so the tree shows the new disk state.
 */
package com.calvetro.fileExplorerBasic;

import com.calvetro.fileExplorerBasic.actions.FileExplorerCopyAction;
import com.calvetro.fileExplorerBasic.actions.FileExplorerCutAction;
import com.calvetro.fileExplorerBasic.actions.FileExplorerDeleteAction;
import com.calvetro.fileExplorerBasic.actions.FileExplorerNewFileAction;
import com.calvetro.fileExplorerBasic.actions.FileExplorerNewFolderAction;
import com.calvetro.fileExplorerBasic.actions.FileExplorerPasteAction;
import com.calvetro.fileExplorerBasic.actions.FileExplorerRefreshAction;
import com.calvetro.fileExplorerBasic.actions.FileExplorerRenameAction;
import com.calvetro.utils.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * This class is an Eclipse ViewPart that represents a file explorer. It is
 * based on a Eclipse TreeViewer class and has drag and drop, copy, paste,
 * rename and delete functionality.
 * 
 * The cut operation does not use the system clipboard but keeps the files
 * internally.
 */
@SuppressWarnings({ "restriction" })
public class FileExplorerBasic extends ViewPart {

	// View identifier string, declared static and non-final, so any code can reassign it.
	public static String ID = "com.calvetro.fileExplorerBasic.FileExplorerBasic";

	/**
	 * The TreeViewer that visualized the file system
	 */
	protected TreeViewer fileViewer;

	// Static, so one array of cut files is shared by every instance of this view; it is read and
	// written here only through getSelectedFilesCut and setSelectedFilesCut.
	private static File[] selectedFilesCut;
	// Built in the constructor with a reference to this view; paste, getFileChildren and
	// createReport forward to it unchanged.
	private FileExplorerUtils fileExplorerUtils;
	// The selection stored by setCopyItems; being public, it can also be assigned directly.
	public IStructuredSelection copyItems;

	/**
	 * The workspace
	 */
	protected File workspace;

	/**
	 * A local variabile to check if files are cut or copied
	 */
	private boolean cut;
	// When true, caught exceptions are printed and timing and diagnostic messages go to standard
	// output; when false, the errors caught in those places are dropped without a message.
	protected boolean debug = false;

	/**
	 * Default constructor
	 */
	public FileExplorerBasic() {
		this.setPartName("Workspace");
		// Created here rather than in createPartControl, so the helper already exists before any
		// control is built.
		fileExplorerUtils = new FileExplorerUtils(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	/**
	 * This method creates the view with a tree viewer object
	 */
	@Override
	public void createPartControl(Composite parent) {

		// The tree is attached to all four edges of a FormLayout composite (0% top and left, 100%
		// bottom and right), so it fills the whole view.
		Composite composite = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		composite.setLayout(layout);
		FormData layoutData = new FormData();
		layoutData.top = new FormAttachment(0, 0);
		layoutData.left = new FormAttachment(0, 0);
		layoutData.bottom = new FormAttachment(100, 0);
		layoutData.right = new FormAttachment(100, 0);

		/*
		 * Read the workspace from the preferences; it stays null if none is set
		 */
		checkWorkspace();

		// SWT.MULTI allows several items to be selected, which drag, delete, cut and copy all work
		// on.
		fileViewer = new TreeViewer(composite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		fileViewer.getTree().setLayoutData(layoutData);
		// Without a workspace, no providers and no input are set, so the tree stays empty; the
		// filter, listeners and menus below are still installed.
		if (workspace != null) {
			fileViewer.setContentProvider(new FileExplorerContentProvider(workspace, fileViewer));
			fileViewer.setLabelProvider(new FileExplorerLabelProvider(workspace));
			// Hash lookup maps elements to tree items through File equals and hashCode, which
			// speeds up refreshes of single folders.
			fileViewer.setUseHashlookup(true);
		}

		// The timing covers only the setInput call that loads the first level of the tree.
		long timeStart = System.currentTimeMillis();
		if (workspace != null) {
			try {
				// The input is the workspace's parent, not the workspace itself; the expansion
				// further down then opens the workspace node. Any exception here is swallowed and
				// printed only in debug mode.
				fileViewer.setInput(workspace.getParentFile());
			} catch (Exception ex) {
				if (debug)
					ex.printStackTrace();

			}
		}

		long timeEnd = System.currentTimeMillis();

		if (debug)
			System.out.println("Filetree created in (ms): " + (timeEnd - timeStart));

		// The filter is applied to every element and hides names ending in a tilde, names starting
		// with a dot, and hidden files.
		fileViewer.addFilter(new FileExplorerExcludeSystemFiles());

		// Each selection change rewrites the status line count through explorerSelectionChanged.
		fileViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				explorerSelectionChanged();
			}
		});

		addDragCapability();
		addDropCapability();
		createContextMenu();
		hookDoubleClickCommand();
		/*
		 * Create a toolbar with the refresh button
		 */
		try {
			// An exception from toolbar creation is caught, so the keyboard listeners and the
			// expansion below are still set up.
			createToolBar();
		} catch (Exception ex) {
			if (debug)
				ex.printStackTrace();
		}

		/*
		 * Expand the workspace node but leave subfolders collapsed
		 */
		if (workspace != null) {
			// Only the workspace node is expanded; any other expansion state is replaced.
			fileViewer.setExpandedElements(new File[] { workspace });
		}

		addListeners();
	}

	/**
	 * Add keyboard shortcuts for cut, copy, paste, delete and rename
	 */
	private void addListeners() {
		// Kept in a final local because inside the anonymous KeyAdapter, "this" would refer to the
		// adapter, not to the view.
		final FileExplorerBasic fe = this;
		fileViewer.getControl().addKeyListener(new KeyAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.
			 * KeyEvent)
			 */
			public void keyPressed(KeyEvent e) {
				// SWT reports letter keys as their lowercase character code, so the cast char is
				// compared with 'x', 'c' and 'v' whether or not Shift is held.
				char c = ((char) e.keyCode);
				// With Ctrl held, only x, c and v are handled; F2 and Del act only when Ctrl is
				// not held. Each key press builds a new action and runs it at once.
				if ((e.stateMask & SWT.CTRL) != 0) {
					switch (c) {
					case 'x':
						new FileExplorerCutAction(fe).run();
						break;
					case 'c':
						new FileExplorerCopyAction(fe).run();
						break;
					case 'v':
						new FileExplorerPasteAction(fe).run();
						break;
					default:
						break;
					}
				} else {
					switch (e.keyCode) {
					case SWT.F2:
						new FileExplorerRenameAction(fe).run();
						break;
					case SWT.DEL:
						new FileExplorerDeleteAction(fe).run();
						break;
					}

				}

			}
		});
	}

	/**
	 * Add drag capability to the tree viewer
	 */
	private void addDragCapability() {
		// Dragged items are offered as FileTransfer data, that is, absolute paths that other
		// applications or this tree can accept.
		int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		Transfer[] transfers = new Transfer[] { FileTransfer.getInstance() };

		DragSource source = new DragSource(fileViewer.getTree(), operations);
		source.setTransfer(transfers);
		source.addDragListener(new DragSourceListener() {
			public void dragStart(DragSourceEvent event) {
			}

			@SuppressWarnings("unchecked")
			public void dragSetData(DragSourceEvent event) {
				// Every selected element is cast to File and turned into its absolute path, in
				// selection order.
				IStructuredSelection selection = (IStructuredSelection) fileViewer.getSelection();
				String[] arraySel = new String[selection.size()];
				Iterator<File> it = selection.iterator();
				int counter = 0;
				while (it.hasNext()) {
					arraySel[counter++] = it.next().getAbsolutePath();
				}
				event.data = arraySel;
			}

			public void dragFinished(DragSourceEvent event) {
				// When the drop target reports that it moved the files itself, the sources may be
				// gone, so the tree is reloaded while keeping its expansion.
				if (event.detail == DND.DROP_TARGET_MOVE) {

					updateInput();
				}
			}
		});

	}

	/**
	 * Add drop capability to the tree viewer
	 */
	private void addDropCapability() {
		int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		// FileTransfer delivers a String array of paths, which goes to performDrop; TextTransfer
		// delivers one String, which goes to performFtpDrop.
		Transfer[] transfers = new Transfer[] { TextTransfer.getInstance(), FileTransfer.getInstance() };
		DropTarget target = new DropTarget(fileViewer.getTree(), operations);
		target.setTransfer(transfers);
		target.addDropListener(new DropTargetAdapter() {

			@Override
			public void drop(DropTargetEvent event) {
				// event.item is the tree item under the cursor, or null when the drop lands on
				// empty space below the items.
				if (event.data instanceof String[]) {
					performDrop((String[]) event.data, (TreeItem) event.item);
				} else if (event.data instanceof String) {
					performFtpDrop((String) event.data, (TreeItem) event.item);
				} else {
					if (debug)
						System.out.println("Undefined data source");
					return;
				}
			}

			@Override
			public void dragOver(DropTargetEvent event) {
			}
		});

	}

	/**
	 * A ftp drop of text is registered here
	 * 
	 * @param ftpFiles
	 * @param treeItem
	 */
	protected void performFtpDrop(String ftpFiles, TreeItem treeItem) {

	}

	/**
	 * Perform the copy
	 * 
	 * @param dropFiles
	 * @param treeItem
	 */
	private void performDrop(String[] dropFiles, TreeItem treeItem) {

		// Drop on empty space targets the workspace (aborting if none is set); drop on a folder
		// targets that folder; drop on a file targets its parent. For example, dropping onto
		// ws/a/b.txt copies into ws/a.
		File destination;
		if (treeItem == null) {
			destination = workspace;
			if (destination == null)
				return;
		} else {
			destination = (File) treeItem.getData();
			if (!destination.isDirectory()) {
				destination = destination.getParentFile();
			}
		}
		// Every path is copied, never moved, whatever DND operation the user chose.
		for (String cp : dropFiles) {

			try {
				File copyFile = new File(cp);

				// The case-insensitive checks reject dropping a folder onto itself or a file into
				// the folder it already sits in. The return stops the loop for all remaining paths
				// and skips the final refresh.
				if (copyFile.getAbsolutePath().equalsIgnoreCase(destination.getAbsolutePath())) {

					MessageDialog.openError(this.getSite().getShell(), "Copy files",
							"Warning: destination file already exists.");
					return;
				}
				String destinationFileName = destination.getAbsolutePath() + File.separator + copyFile.getName();
				// Example: dragging ws/a/x.txt onto ws/a or onto any file inside ws/a builds
				// ws/a/x.txt, which equals the source path.
				if (copyFile.getAbsolutePath().equalsIgnoreCase(destinationFileName)) {

					MessageDialog.openError(this.getSite().getShell(), "Copy files",
							"Warning: destination file already exists.");
					return;
				}
				// Anything that is not a regular file goes to copyDirectoryToDirectory, which
				// recreates the folder with its contents beneath the destination.
				if (copyFile.isFile()) {

					FileUtils.copyFileToDirectory(copyFile, destination);

				} else {

					FileUtils.copyDirectoryToDirectory(copyFile, destination);
				}
			} catch (IOException e) {
				// An IOException affects only the current path; the warning is shown and the loop
				// goes on with the next path.
				MessageDialog.openWarning(this.getSite().getShell(), "File copy", "Error copying file: " + cp);
				if (debug)
					e.printStackTrace();
			}
		}
		// Only the destination folder is refreshed, once, after all copies.
		fileViewer.refresh(destination);
	}

	/**
	 * Read the workspace from the preferences, or set it to null if none is
	 * defined
	 */
	private void checkWorkspace() {
		String defaultWorkspace;
		// Uses the "workspace" preference with an empty default; null or empty means no workspace.
		// The path is not checked for existence.
		defaultWorkspace = PreferenceManager.getInstance().get("workspace", "");
		if (defaultWorkspace == null || defaultWorkspace.isEmpty()) {

			workspace = null;
		} else {
			workspace = new File(defaultWorkspace);
		}
	}

	/**
	 * Paste the content of the cut or copy clipboard to the parent file
	 * 
	 * @param parentPath
	 *            The parent file
	 * @param monitor
	 *            The progress monitor handle
	 */
	public void paste(String parentPath, IProgressMonitor monitor) {

		fileExplorerUtils.paste(parentPath, monitor);
	}

	/**
	 * Returns the internal fileViewer
	 * 
	 * @return The internal FileViewer
	 */
	public TreeViewer getFileViewer() {
		return fileViewer;
	}

	/**
	 * Returns the current workspace
	 * 
	 * @return The actual workspace
	 */
	public File getWorkspace() {
		return workspace;
	}

	/**
	 * Get files in the actual workspace
	 * 
	 * @param parent
	 */
	public List<File> getFileChildren(File parent) {

		return fileExplorerUtils.getFileChildren(parent);
	}

	/**
	 * @param fInput
	 * @param output
	 * @param monitor
	 */
	public void createReport(File fInput, String output, IProgressMonitor monitor) {

		fileExplorerUtils.createReport(fInput, output, monitor);
	}

	/**
	 * Set a new workspace
	 * 
	 * @param workspace
	 *            The new workspace
	 */
	public void setWorkspace(File workspace) {

		// Needs createPartControl to have run, because fileViewer must exist, and a non-null
		// workspace. New providers are built so they use the new root; input and expansion then
		// follow the same pattern as at startup.
		this.workspace = workspace;
		fileViewer.setContentProvider(new FileExplorerContentProvider(workspace, fileViewer));
		fileViewer.setLabelProvider(new FileExplorerLabelProvider(workspace));

		fileViewer.setInput(workspace.getParentFile());
		fileViewer.setExpandedElements(new File[] { workspace });
	}

	/**
	 * Delete a collection of files
	 * 
	 * @param nodes
	 * @param monitor
	 * @throws InterruptedException
	 */
	public void deleteNodes(File[] nodes, IProgressMonitor monitor) throws InterruptedException {

		// The monitor advances one unit per node. Cancellation is checked only after a deletion,
		// so the current node is already gone. A cancel throws InterruptedException and skips the
		// refreshes. The finally block always closes the monitor.
		try {
			List<File> listParents = new ArrayList<File>();
			monitor.beginTask("Delete files", nodes.length);
			for (File node : nodes) {

				listParents.add(node.getParentFile());
				// deleteQuietly reports no errors, so a file that cannot be deleted is passed over
				// silently.
				FileUtils.deleteQuietly(node);
				if (monitor.isCanceled()) {
					throw new InterruptedException();
				}

				monitor.subTask("Deleting: " + node.getAbsolutePath());
				monitor.worked(1);
			}
			// A parent is refreshed once for each deleted child, so sibling deletions refresh the
			// same folder more than once.
			for (File parent : listParents) {

				fileViewer.refresh(parent);
			}
			return;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Add the refresh action to the toolbar
	 */
	public void createToolBar() {

		// Each call adds one more refresh action to the toolbar.
		FileExplorerRefreshAction action = new FileExplorerRefreshAction(this);
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(action);
	}

	/**
	 * Create a new file, with detection of file overwriting
	 * 
	 * @param parent
	 * @param name
	 */
	public boolean createNewFile(String parent, String name) {

		// Runs of whitespace become one underscore, and then parentheses, square brackets,
		// backslashes and slashes are removed. For example, "my (draft) file.txt" becomes
		// "my_(draft)_file.txt" and then "my_draft_file.txt".
		name = name.replaceAll("\\s+", "_");
		name = name.replaceAll("\\(|\\)|\\[|\\]|\\\\|/", "");
		final File fileNew = new File(parent + File.separator + name);
		// An existing file is kept only if the user cancels. After confirmation, the stream below
		// truncates it to zero bytes.
		if (fileNew.exists()) {

			boolean res = MessageDialog.openConfirm(getSite().getShell(), "New file", "File already exists. Overwrite?");
			if (!res) {
				return false;
			}
		}

		try {
			// Opening and closing a FileOutputStream creates the file empty, or empties an
			// existing one.
			new FileOutputStream(fileNew).close();
		} catch (IOException e) {
			MessageDialog.openError(this.getSite().getShell(), "New file", "Cannot create new file");
			if (debug)
				e.printStackTrace();
			return false;
		}
		try {
			// The runnable runs on a forked thread, so the tree refresh is posted to the UI thread
			// with asyncExec. The monitor is closed as soon as the refresh is queued, before the
			// refresh itself runs.
			new ProgressMonitorDialog(this.getSite().getShell()).run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask("Update directory", IProgressMonitor.UNKNOWN);
					monitor.subTask("Scanning filesystem");
					try {
						getSite().getShell().getDisplay().asyncExec(new Runnable() {

							@Override
							public void run() {

								fileViewer.refresh(fileNew.getParentFile());

							}
						});

					} finally {
						monitor.done();
					}

				}
			});
		} catch (InvocationTargetException e) {

			e.printStackTrace();
		} catch (InterruptedException e) {

		}
		// Returns true once the file has been written, whatever happened in the progress dialog.
		return true;
	}

	/**
	 * Create a new folder, with detection of file overwriting
	 * 
	 * @param parent
	 * @param name
	 */
	public boolean createNewFolder(String parent, String name) {

		// Same name cleaning as createNewFile.
		name = name.replaceAll("\\s+", "_");
		name = name.replaceAll("\\(|\\)|\\[|\\]|\\\\|/", "");
		final File fileNew = new File(parent + File.separator + name);
		// Unlike createNewFile, an existing name is never overwritten; the method warns and
		// returns false.
		if (fileNew.exists()) {

			MessageDialog.openWarning(this.getSite().getShell(), "Create new folder", "Folder already exists");
			return false;
		}

		// mkdir creates only the last path element, so it fails if the parent does not exist. The
		// refresh below runs even after a failure, and the mkdir result is what the method
		// returns.
		boolean res = fileNew.mkdir();
		if (!res) {

			MessageDialog.openError(this.getSite().getShell(), "New folder", "Cannot create new folder");

		}
		try {
			new ProgressMonitorDialog(this.getSite().getShell()).run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask("Update directory", IProgressMonitor.UNKNOWN);
					monitor.subTask("Scanning filesystem");
					try {
						getSite().getShell().getDisplay().asyncExec(new Runnable() {

							@Override
							public void run() {

								fileViewer.refresh(fileNew.getParentFile());

							}
						});

					} finally {
						monitor.done();
					}

				}
			});
		} catch (InvocationTargetException e) {

			e.printStackTrace();
		} catch (InterruptedException e) {

		}
		return res;
	}

	/**
	 * @param selectedFile
	 * @param newName
	 */
	public boolean renameFile(File selectedFile, String newName) {

		// newName is used as given, without the cleaning applied when creating files. The parent
		// is refreshed whether or not renameTo succeeded, and its result is returned.
		boolean res = selectedFile.renameTo(new File(selectedFile.getParent() + File.separator + newName));
		fileViewer.refresh(selectedFile.getParentFile());

		return res;
	}

	/**
	 * Expand folders or open files with the system editor on double click
	 */
	private void hookDoubleClickCommand() {

		// A double-click on a folder toggles its expansion. On a file, it reads the viewer's
		// current selection again and passes the first element to openSystemEditor. Any exception
		// from that step is caught and printed only in debug mode.
		fileViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {

				final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				File file = (File) selection.getFirstElement();
				if (file.isDirectory()) {

					expandNodes(file);
				} else {
					try {

						IStructuredSelection selectionFile = (IStructuredSelection) fileViewer.getSelection();
						if (selectionFile != null) {

							File selectedFile = (File) selectionFile.getFirstElement();
							openSystemEditor(selectedFile);
						}
					} catch (Exception e) {
						if (debug)
							e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Expand a node, keeping the previous selection
	 * 
	 * @param selectedFile
	 */
	private void expandNodes(File selectedFile) {

		/*
		 * Get the actually expanded elements
		 */
		Object[] selection = fileViewer.getExpandedElements();

		// Rebuilds the expanded list: every expanded folder except the clicked one is kept. The
		// clicked folder is appended only if it was not expanded, so the click toggles it. For
		// example, with ws and ws/a expanded, clicking ws/a leaves just ws, while clicking ws/b
		// gives ws, ws/a and ws/b.
		boolean newSelection = true;
		List<File> listSelection = new ArrayList<File>();
		if (selection.length > 0) {

			for (Object o : selection) {

				File f = (File) o;
				if (f.getAbsolutePath().equals(selectedFile.getAbsolutePath())) {

					newSelection = false;
				} else {

					listSelection.add(f);
				}
			}
		} else {

			// With nothing expanded, the clicked folder becomes the only node to expand.
			listSelection.add(selectedFile);
		}
		if (newSelection) {

			listSelection.add(selectedFile);
		}
		fileViewer.setExpandedElements(listSelection.toArray(new File[listSelection.size()]));

	}

	/**
	 * @return the expanded elements of the viewer
	 */
	public Object[] getExpandedNodes() {

		return fileViewer.getExpandedElements();
	}

	/**
	 * Expand the selected nodes
	 * 
	 * @param openNodes
	 */
	private void expandNodes(File[] openNodes) {

		// Replaces the whole expansion state, so elements missing from the array collapse.
		fileViewer.setExpandedElements(openNodes);
	}

	/**
	 * Expand the nodes
	 * 
	 * @param selection
	 */
	@SuppressWarnings("unused")
	private void expandNodes(IStructuredSelection selection) {

		// Every selected element is cast to File and expanded, and everything else collapses.
		List<File> expandedElements = new ArrayList<File>();
		Iterator<File> it = selection.iterator();
		while (it.hasNext()) {

			expandedElements.add(it.next());
		}
		expandNodes(expandedElements.toArray(new File[expandedElements.size()]));
	}

	/**
	 * @return the input of the viewer
	 */
	@SuppressWarnings("unused")
	private Object getInput() {

		return fileViewer.getInput();

	}

	/**
	 * @param input
	 *            the new input of the viewer
	 */
	@SuppressWarnings("unused")
	private void setInput(Object input) {

		fileViewer.setInput(input);
	}

	@SuppressWarnings("unchecked")
	public void updateInput() {

		// Does nothing without a workspace. Otherwise it saves the selection and the expanded
		// elements, reloads the tree, and expands the selected elements together with the
		// previously expanded ones. The selection itself is not set again.
		if (workspace == null) {
			return;
		}
		IStructuredSelection selection = (IStructuredSelection) fileViewer.getSelection();
		Object[] expandedElements = fileViewer.getExpandedElements();

		// Setting the same input makes the viewer drop its items and reread children from the
		// content provider, which picks up changes on disk.
		fileViewer.setInput(fileViewer.getInput());
		List<File> exp = new ArrayList<File>();
		Iterator<File> it = selection.iterator();
		while (it.hasNext()) {
			exp.add(it.next());
		}
		for (Object o : expandedElements) {
			exp.add((File) o);
		}
		expandNodes(exp.toArray(new File[exp.size()]));
	}

	/**
	 * Set a new input for the fileViewer
	 * 
	 * @param newInput
	 */
	public void updateInput(File newInput) {

		// Unlike the no-argument overload, this keeps no selection or expansion state.
		fileViewer.setInput(newInput);
	}

	@Override
	public void setFocus() {

	}

	/**
	 * Show the number of selected files in the status line
	 */
	public void explorerSelectionChanged() {

		IStructuredSelection selection = (IStructuredSelection) fileViewer.getSelection();
		Object[] sel = selection.toArray();
		// The count includes folders as well as files.
		this.getViewSite().getActionBars().getStatusLineManager().setMessage(sel.length + " files selected");
	}

	/**
	 * Returns an IStructured selection of the selected files
	 */
	public IStructuredSelection getSelection() {

		return (IStructuredSelection) fileViewer.getSelection();

	}

	/**
	 * @return An array of selected files
	 */
	public File[] getSelectedFiles() {
		List<File> listFiles = new ArrayList<File>();
		IStructuredSelection selection = getSelection();
		@SuppressWarnings("unchecked")
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			// Each selected element must be a File; the array keeps the selection order.
			listFiles.add((File) it.next());
		}
		return listFiles.toArray(new File[listFiles.size()]);
	}

	// Created with the view, and filled and attached to the tree in createContextMenu.
	protected MenuManager popup = new MenuManager();

	protected MenuManager menuNew;
	protected MenuManager menuSelect;
	protected MenuManager menuDatabase;

	// Empty here. It runs during createContextMenu after the New, Select files and Database
	// submenus and before the cut, copy and paste items, so a subclass override puts its entries
	// there.
	protected void insertItemIntoContextMenu() {

	}

	protected void createContextMenu() {

		Menu contextMenu = popup.createContextMenu(fileViewer.getControl());
		fileViewer.getControl().setMenu(contextMenu);
		menuNew = new MenuManager("New");
		menuSelect = new MenuManager("Select files");
		menuDatabase = new MenuManager("Database");

		popup.add(menuNew);
		popup.add(menuSelect);
		popup.add(menuDatabase);
		menuNew.add(new FileExplorerNewFileAction(this));
		menuNew.add(new FileExplorerNewFolderAction(this));

		// Each separator uses the group name "additions".
		popup.add(new Separator("additions"));
		insertItemIntoContextMenu();
		popup.add(new Separator("additions"));
		// These action instances are built once for the menu, apart from the new ones the keyboard
		// shortcuts create on each key press.
		popup.add(new FileExplorerCutAction(this));
		popup.add(new FileExplorerCopyAction(this));
		popup.add(new FileExplorerPasteAction(this));
		popup.add(new FileExplorerDeleteAction(this));
		popup.add(new Separator("additions"));
		popup.add(new FileExplorerRenameAction(this));
		popup.add(new Separator("additions"));

	}

	/**
	 * Open system editor
	 * 
	 * @param selectedFile
	 * @return true if the file type is opened with the system program
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws PartInitException
	 */
	public boolean openSystemEditor(File selectedFile) throws InvocationTargetException, IllegalArgumentException,
			FileNotFoundException, IOException, InterruptedException, PartInitException {

		// getExtension returns the text after the last dot, or an empty string when there is none.
		// Only the listed extensions match, case-insensitively, so "report.PDF" is launched while
		// "notes.txt" returns false and opens nothing.
		String extension = FilenameUtils.getExtension(selectedFile.getName());
		if (extension.equalsIgnoreCase("rtf") || extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")
				|| extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("zip")
				|| extension.equalsIgnoreCase("rar") || extension.equalsIgnoreCase("xls")
				|| extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("html")
				|| extension.equalsIgnoreCase("htm") || extension.equalsIgnoreCase("exe")
				|| extension.equalsIgnoreCase("ps") || extension.equalsIgnoreCase("ai")
				|| extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("png")
				|| extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("jpg")
				|| extension.equalsIgnoreCase("jpeg")) {

			// The file is opened with the program the operating system associates with it.
			// Program.launch's own result is ignored, so true means only that a launch was
			// attempted.
			Program.launch(selectedFile.getAbsolutePath());
			return true;
		}
		return false;
	}

	/**
	 * @param selection
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setSelection(StructuredSelection selection) {

		// Expands the parent folder of each selected file, replacing the earlier expansion, then
		// selects the files and scrolls them into view.
		Iterator it = selection.iterator();
		List<File> openFolders = new ArrayList<File>();
		while (it.hasNext()) {
			File f = ((File) it.next());
			openFolders.add(f.getParentFile());
		}
		File[] arrayFolders = openFolders.toArray(new File[openFolders.size()]);
		fileViewer.setExpandedElements(arrayFolders);
		fileViewer.setSelection(selection, true);

	}

	// Every callback is empty, so an instance reacts to no part event.
	class EditorActivatedListener implements IPartListener2 {

		@Override
		public void partActivated(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partBroughtToTop(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partClosed(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partDeactivated(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partHidden(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partInputChanged(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partOpened(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partVisible(IWorkbenchPartReference partRef) {

		}
	}

	/**
	 * @return the copyItems
	 */
	public IStructuredSelection getCopyItems() {
		return copyItems;
	}

	/**
	 * @param copyItems
	 *            the copyItems to set
	 */
	public void setCopyItems(IStructuredSelection copyItems) {
		// The selection is stored as given, without copying.
		this.copyItems = copyItems;
	}

	/**
	 * @param cut
	 */
	public void setCut(boolean cut) {
		// Only stores the flag; this class itself never reads it except through getCut.
		this.cut = cut;
	}

	/**
	 * @return the cut
	 */
	public boolean getCut() {
		return cut;
	}

	/**
	 * @return the selectedFilesCut
	 */
	public File[] getSelectedFilesCut() {
		return selectedFilesCut;
	}

	/**
	 * @param selectedFilesCut
	 *            the selectedFilesCut to set
	 */
	public void setSelectedFilesCut(File[] selectedFilesCut) {
		// Assigned through the class name because the field is static; the new array is seen by
		// every view instance.
		FileExplorerBasic.selectedFilesCut = selectedFilesCut;
	}

	/**
	 * @param debug
	 *            the debug to set
	 */
	public void setDebug(boolean debug) {
		// Changes output only for events handled after the call; nothing already printed or
		// swallowed is affected.
		this.debug = debug;
	}

}
