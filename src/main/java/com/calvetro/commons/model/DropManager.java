/*
 * Makes an SWT control accept dropped paths and writes the accepted ones into it, either as the
 * text of a Text or as items of a List. The drop listener built in addDropListener sends each drop
 * by mode and dropped data type to performLocalDrop, performFtpDrop, performBlastDrop or
 * performHMMDrop, and each of these then filters by type. Local drops arrive as a String[] of file
 * system paths. FTP drops arrive as one String of "|"-separated remote paths that are checked over
 * a new FTPClient connection. The connection settings are shared fields set by setFtpData, and
 * performFtpDrop refuses to run until that method has been called.
 */
package com.calvetro.commons.model;

import com.calvetro.javabiotoolkit.io.FASTAReader;
import com.calvetro.utils.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class DropManager {

	/**
	 * Mode values choose between local and remote handling; type values choose which dropped
	 * entries are kept and how directories are expanded, and types other than those tested in a
	 * given branch leave the control unchanged.
	 */
	public static final int MODE_LOCAL = 1;
	public static final int MODE_FTP = 2;
	public static final int TYPE_FILE = 3;
	public static final int TYPE_FOLDER = 4;
	public static final int TYPE_FILES_AND_FOLDERS = 5;
	public static final int TYPE_BLAST = 6;
	public static final int TYPE_HMM = 7;
	public static final int TYPE_FASTA = 8;
	public static final int TYPE_FOLDER_ONLY = 9;
	public static final int TYPE_LIBRARY_CONFIG = 10;
	private int operations;
	private int mode;
	private int type;
	private Control control;
	private Transfer[] transfers;
	private String ftpHost;
	private String ftpUser;
	private String ftpPort;
	private String ftpPassword;
	/**
	 * Only setFtpData sets this, and performFtpDrop checks it; the five-argument constructor
	 * leaves it false until setFtpData is called.
	 */
	private boolean ftpDataSet = false;
	public static final String PROTOCOL_FTP = "ftp:";

	private DropTarget target;

	/**
	 * Runs the preference-based constructor first, so the user listener and dispose cleanup are
	 * registered, then replaces the preference values with the given ones; setFtpData takes user
	 * before password and port last, hence the reordered arguments. A later userChanged
	 * notification overwrites these values with the preference values again.
	 */
	public DropManager(final Control control, final int type, final String ftpHost, final String ftpPort, final String ftpUser, final String ftpPassword) {
		this(control, MODE_FTP, type);
		setFtpData(ftpHost, ftpUser, ftpPassword, ftpPort);
	}

	/**
	 * Registers no user listener and no dispose cleanup, and sets no FTP data, so FTP drops fail
	 * with FTPDataNotSetException until setFtpData is called.
	 */
	public DropManager(final Control control, final int operations, final Transfer[] transfers, final int mode, final int type) {
		this.control = control;
		this.operations = operations;
		this.transfers = transfers;
		this.mode = mode;
		this.type = type;
		addDropListener();
	}

	/**
	 * Uses default drop operations and transfers, and takes the FTP data from the
	 * preferences, refreshing it whenever the user changes.
	 * 
	 * @param control
	 * @param mode
	 * @param type
	 */
	public DropManager(final Control control, final int mode, final int type) {
		this.control = control;
		this.operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		this.transfers = new Transfer[] { TextTransfer.getInstance(), FileTransfer.getInstance() };
		this.mode = mode;
		this.type = type;
		// Port is fixed to "21", and setFtpData marks the data as set even when the preferences
		// return the empty defaults.
		setFtpData(PreferenceManager.getInstance().get("ssh_host", ""), PreferenceManager.getInstance().get("ssh_user", ""), PreferenceManager.getInstance().get("ssh_password", ""), "21");
		final UserNotifyListener userNotifyListener = new UserNotifyListener() {
			
			@Override
			public void userChanging() {
				
			}
			
			@Override
			public void userChanged() {
				setFtpData(PreferenceManager.getInstance().get("ssh_host", ""), PreferenceManager.getInstance().get("ssh_user", ""), PreferenceManager.getInstance().get("ssh_password", ""), "21");
			}
		};
		UserManager.getDefault().addUserNotiferList(userNotifyListener);
		addDropListener();
		// On disposal the drop target is disposed and the user listener is removed, so neither
		// outlives the control.
		this.control.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				removeManager();
				userNotifyListener.remove();
			}
		});
	}

	/**
	 * Creates the DropTarget and its main handler; each constructor calls this once.
	 */
	public void addDropListener() {
		this.target = new DropTarget(this.control, this.operations);
		this.target.setTransfer(this.transfers);
		this.target.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragOver(final DropTargetEvent event) {

			}

			@Override
			public void drop(final DropTargetEvent event) {
				// Data of a type the mode does not handle returns at once, which also skips the
				// Modify and FocusOut notifications at the end.
				if (DropManager.this.mode == DropManager.MODE_LOCAL) {
					if (event.data instanceof String[]) {
						try {
							performLocalDrop((String[]) event.data);
						} catch (Exception e) {
							MessageDialog.openWarning(DropManager.this.control.getShell(), "Drop local files", e.getMessage());
						}
					} else if (event.data instanceof String) {
						return;
					}
				} else if (DropManager.this.mode == DropManager.MODE_FTP) {
					// If Supported Drop file as FTP file
					if (event.data instanceof String[]) {
						return;
					} else if (event.data instanceof String) {
						if (DropManager.this.type == TYPE_BLAST) {
							try {
								performBlastDrop((String) event.data);
							} catch (Exception e) {
								MessageDialog.openWarning(DropManager.this.control.getShell(), "Drop BLAST database files", e.getMessage());
								e.printStackTrace();
							}
						} else if (DropManager.this.type == TYPE_HMM) {
							try {
								performHMMDrop((String) event.data);
							} catch (Exception e) {
								MessageDialog.openWarning(DropManager.this.control.getShell(), "Drop HMMer database files", e.getMessage());
							}
						} else {
							try {
								performFtpDrop((String) event.data);
							} catch (FTPDataNotSetException e) {
								if (!DropManager.this.control.isDisposed()) {
									MessageDialog.openWarning(DropManager.this.control.getShell(), "Drop FTP files", e.getMessage());
								}
								e.printStackTrace();
							} catch (Exception e) {
								if (!DropManager.this.control.isDisposed()) {
									MessageDialog.openWarning(DropManager.this.control.getShell(), "Drop FTP files", e.getMessage());									
								}
								e.printStackTrace();
							}
						}
					}
				}
				// Sent after every handled drop, including one that changed nothing or failed, so
				// listeners on the control react as they would after a user edit; the dispose
				// checks matter because a warning dialog may outlive the control.
				if (!DropManager.this.control.isDisposed()) {
					DropManager.this.control.notifyListeners(SWT.Modify, new Event());					
				}
				if (!DropManager.this.control.isDisposed()) {
					DropManager.this.control.notifyListeners(SWT.FocusOut, new Event());					
				}
			}
		});
	}

	public void addDropListener(DropTargetAdapter listener) {
		if (this.target != null && !this.target.isDisposed()) {
			target.addDropListener(listener);
		}
	}
	
	/**
	 * Replays the given event through the first registered listener, which is the main handler
	 * when none was added earlier, before adding the new one, so the new listener does not see
	 * that replay; the target must already have at least one listener.
	 */
	public void addDropListener(DropTargetAdapter listener, DropTargetEvent event) {
		if (this.target != null && !this.target.isDisposed()) {
			target.getDropListeners()[0].drop(event);
			target.addDropListener(listener);
		}
	}
	
	/**
	 * Does nothing when the target is missing or already disposed, so calling it twice is
	 * harmless.
	 */
	public void removeManager(){
		if (this.target != null && !this.target.isDisposed()) {
			target.dispose();
		}
	}

	private void performLocalDrop(final String[] dropFiles) throws Exception {
		// A Text shows one path, so only the first dropped entry is used and the rest are ignored.
		if (this.control instanceof Text) {
			final File f = new File(dropFiles[0]);
			if (this.type == TYPE_FILE) {
				if (f.isFile() == false) {
					return;
				}
				((Text) this.control).setText(f.getAbsolutePath());
			} else if (this.type == TYPE_FASTA) {
				if (f.isFile() == true) {
					if (isFastaFile(f)) {
						((Text) this.control).setText(f.getAbsolutePath());
					}
				}
			} else if (this.type == TYPE_FOLDER) {
				if (f.isFile() == true) {
					return;
				}
				((Text) this.control).setText(f.getAbsolutePath());
			} else if (this.type == TYPE_FILES_AND_FOLDERS) {
				((Text) this.control).setText(f.getAbsolutePath());
			}
		} else if (this.control instanceof List) {
			if (this.type == TYPE_FILE) {
				for (final String dropPath : dropFiles) {
					final File f = new File(dropPath);
					if (f.isDirectory()) {
						for (final File child : f.listFiles()) {
							if (child.isFile() == true) {
								((List) this.control).add(child.getAbsolutePath());
							}
						}
					} else {
						((List) this.control).add(dropPath);
					}
				}
				return;
			} else if (this.type == TYPE_FASTA) {
				for (final String dropPath : dropFiles) {
					final File f = new File(dropPath);
					if (f.isDirectory()) {
						for (final File child : f.listFiles()) {
							if (child.isFile() == true && isFastaFile(child)) {
								((List) this.control).add(child.getAbsolutePath());
							}
						}
					} else {
						if (isFastaFile(f)) {
							((List) this.control).add(dropPath);
						}
					}
				}
				return;
			} else if (this.type == TYPE_FOLDER) {
				for (final String dropPath : dropFiles) {
					final File f = new File(dropPath);
					if (f.isDirectory()) {
						for (final File child : f.listFiles()) {
							if (child.isFile() == true) {
								((List) this.control).add(child.getAbsolutePath());
							}
						}
					}
				}
				return;
			} else if (this.type == TYPE_FILES_AND_FOLDERS) {
				for (final String dropPath : dropFiles) {
					final File f = new File(dropPath);
					if (f.isDirectory()) {
						for (final File child : f.listFiles()) {
							if (child.isFile() == true) {
								((List) this.control).add(child.getAbsolutePath());
							}
						}
					} else {
						((List) this.control).add(dropPath);
					}
				}
				return;
			} else if (this.type == TYPE_FOLDER_ONLY) {
				for (final String dropPath : dropFiles) {
					final File f = new File(dropPath);
					if (f.isDirectory()) {
						((List) this.control).add(f.getAbsolutePath());
					}
				}
				return;
			}
		}
	}

	/**
	 * Parses the whole file; it counts as FASTA only if at least one record is read. Any parse
	 * failure becomes a generic exception, which the drop handler shows as a warning.
	 */
	private boolean isFastaFile(final File f) throws Exception {
		boolean isFasta = false;
		try {
			final FASTAReader fastaReader = new FASTAReader(f);
			fastaReader.parse();
			if (fastaReader.getFastaRecords().size() == 0) {
				isFasta = false;
			} else {
				isFasta = true;
			}
		} catch (final Exception e) {
			throw new Exception("Cannot determine if file is FASTA");
		}
		return isFasta;
	}

	/**
	 * Each "|"-separated entry may carry the "ftp:" prefix; for example
	 * "ftp:/data/a.fa|ftp:/data/run1" gives "/data/a.fa" and "/data/run1". A remote path counts as
	 * a directory when changeWorkingDirectory to it succeeds.
	 */
	private void performFtpDrop(final String dropFiles) throws FTPDataNotSetException, Exception {
		if (this.ftpDataSet == false) {
			throw (new FTPDataNotSetException("FTP has not been provided"));
		}
		final String[] remotePaths = dropFiles.split("\\|");
		FTPClient conn;
		try {
			// The port is stored as a string, so a non-numeric value fails here and is reported as
			// an FTP error.
			conn = FTPManager.getClient(this.ftpHost, Integer.parseInt(this.ftpPort), this.ftpUser, this.ftpPassword);
		} catch (final Exception e) {
			e.printStackTrace();
			throw (new Exception("FTP error: " + e.getMessage()));
		}
		try {
			if (this.control instanceof Text) {
				// replace removes every occurrence of "ftp:" in the entry, not only a leading one.
				String ftpFile = remotePaths[0].replace(PROTOCOL_FTP, "");
				if (!ftpFile.startsWith("/"))
					ftpFile = "/" + ftpFile;
				// The result of this call decides whether the path is taken as a directory (true)
				// or as a file (false).
				boolean resChange = conn.changeWorkingDirectory(ftpFile);
				if (this.type == TYPE_FILE) {
					if (!resChange) {
						((Text) this.control).setText(ftpFile);
					}
				} else if (this.type == TYPE_FOLDER_ONLY || this.type == TYPE_FOLDER) {
					if (resChange) {
						((Text) this.control).setText(ftpFile);
					}
				} else if (this.type == TYPE_LIBRARY_CONFIG) {
					// Each directory overwrites the text with every .gprolib file it lists, so the
					// last match of the last entry is what remains.
					for (final String item : remotePaths) {
						final String parentPath = conn.printWorkingDirectory();
						ftpFile = item.replace(PROTOCOL_FTP, "");
						resChange = conn.changeWorkingDirectory(ftpFile);
						if (resChange) {//Busca el archivo .gprolib
							for (final FTPFile remoteFile : conn.listFiles()) {
								if (remoteFile.isFile() && remoteFile.getName().endsWith(".gprolib")) {
									((Text) this.control).setText(conn.printWorkingDirectory()+ "/" +remoteFile.getName());
								}
							}
						} else { // Si es archivo  el .gprolib
							((Text) this.control).setText(ftpFile);
						}
						// Going back to the recorded directory keeps the next relative entry
						// resolved from the same starting point.
						conn.changeWorkingDirectory(parentPath);
					}
				}
				// Resets the working directory so the connection is left at the root.
				conn.changeWorkingDirectory("/");
			} else if (this.control instanceof List) {

				if (this.type == TYPE_FILE) {
					/**
					 * For each item 1. If it is a directory extract all files as FTP file 2. If it is a file extract it
					 */
					for (final String item : remotePaths) {
						final String ftpFile = item.replace(PROTOCOL_FTP, "");
						final boolean resChange = conn.changeWorkingDirectory(ftpFile);
						if (resChange) {
							for (final FTPFile remoteFile : conn.listFiles()) {
								// With a filter set, only files whose extension appears in
								// filesFilter are added; see passFilter.
								if (remoteFile.isFile() && passFilter(remoteFile.getName())) {
									((List) this.control).add(conn.printWorkingDirectory() + "/" + remoteFile.getName());
								}
							}
						} else if (passFilter(ftpFile)) {
							((List) this.control).add(ftpFile);
						}
						// Returning to the root after each entry keeps a relative entry from being
						// resolved inside the previous entry's directory.
						conn.changeWorkingDirectory("/");
					}
				} else if (this.type == TYPE_FOLDER) {
					/**
					 * For each item 1. If it is a directory extract all files as FTP file
					 */
					for (final String item : remotePaths) {
						final String ftpFile = item.replace(PROTOCOL_FTP, "");
						final boolean resChange = conn.changeWorkingDirectory(ftpFile);
						if (resChange) {
							// Supposed that is a directory
							for (final FTPFile remoteFile : conn.listFiles()) {
								if (remoteFile.isFile()) {
									((List) this.control).add(conn.printWorkingDirectory() + "/" + remoteFile.getName());
								}
							}
						}
						conn.changeWorkingDirectory("/");
					}
				} else if (this.type == TYPE_FILES_AND_FOLDERS) {
					/**
					 * For each item 1. If it is a directory extract all files as FTP file 2. If it is a file extract it
					 */
					for (final String item : remotePaths) {
						final String ftpFile = item.replace(PROTOCOL_FTP, "");
						final boolean resChange = conn.changeWorkingDirectory(ftpFile);
						if (resChange) {
							// Supposed that is a directory
							for (final FTPFile remoteFile : conn.listFiles()) {
								if (remoteFile.isFile()) {
									((List) this.control).add(conn.printWorkingDirectory() + "/" + remoteFile.getName());
								}
							}
						} else {
							((List) this.control).add(ftpFile);
						}
						conn.changeWorkingDirectory("/");
					}
				} else if (this.type == TYPE_FOLDER_ONLY) {
					// Unlike the other List types, this branch and TYPE_LIBRARY_CONFIG restore the
					// directory recorded before each entry rather than going to the root.
					for (final String item : remotePaths) {
						final String parentPath = conn.printWorkingDirectory();
						final String ftpFile = item.replace(PROTOCOL_FTP, "");
						final boolean resChange = conn.changeWorkingDirectory(ftpFile);
						if (resChange) {
							((List) this.control).add(ftpFile);
						}
						conn.changeWorkingDirectory(parentPath);
					}
				} else if (this.type == TYPE_LIBRARY_CONFIG) {
					for (final String item : remotePaths) {
						final String parentPath = conn.printWorkingDirectory();
						final String ftpFile = item.replace(PROTOCOL_FTP, "");
						final boolean resChange = conn.changeWorkingDirectory(ftpFile);
						if (resChange) {
							System.out.println("Es una carpeta");
							for (final FTPFile remoteFile : conn.listFiles()) {
								if (remoteFile.isFile() && remoteFile.getName().endsWith(".gprolib")) {
									((List) this.control).add(conn.printWorkingDirectory()+ "/" +remoteFile.getName());
								}
							}	
						} else {
							((List) this.control).add(ftpFile);
							System.out.println("Es un archivo");
						}
						conn.changeWorkingDirectory(parentPath);
					}
				}
			}
		} catch (final IOException ex) {
			conn.disconnect();
			throw (new Exception("FTP error: cannot retrieve directory listing"));
		}
		if (this.control instanceof List) {
			// Selects all items, including any that were in the List before this drop.
			if (((List) this.control).getItemCount() > 0) {
				((List) this.control).selectAll();
			}
		}
		try {
			conn.disconnect();
		} catch (final IOException e) {
		}
	}

	/**
	 * Null means no filtering; otherwise a string that passFilter searches for a file's extension.
	 */
	String filesFilter = null;

	public void setFilesFilter(String filter) {
		// An empty argument leaves the previous filter in place, so once set, the filter cannot be
		// cleared through this method.
		if (!filter.isEmpty()) {
			filesFilter = filter;
		}
	}

	private boolean passFilter(final String ftpFile) {
		if (this.filesFilter == null)
			return true;
		final String fileExt = FilenameUtils.getExtension(ftpFile);
		// The test is substring containment, and a name without an extension never passes. For
		// example, with filter "fasta,fa", "x.fa" gives "fa", which occurs in the filter, so it
		// passes, while "README" gives "" and fails.
		if (this.filesFilter.contains(fileExt) && !fileExt.isEmpty())
			return true;
		return false;
	}

	/**
	 * Only the first "|"-separated entry is used, as the database directory; changing into it must
	 * succeed or the drop fails. Unlike performFtpDrop, this does not check ftpDataSet.
	 */
	private void performBlastDrop(final String dropFiles) throws Exception {
		final String[] remoteDatabases = dropFiles.split("\\|");
		if (remoteDatabases == null || remoteDatabases.length == 0)
			return;
		FTPClient conn;
		try {
			conn = FTPManager.getClient(this.ftpHost, Integer.parseInt(this.ftpPort), this.ftpUser, this.ftpPassword);
		} catch (final Exception e) {
			throw (new Exception("FTP error: " + e.getMessage()));
		}
		try {
			if (!conn.changeWorkingDirectory(remoteDatabases[0].replace(PROTOCOL_FTP, ""))) {
				conn.disconnect();
				throw (new Exception("FTP error: Cannot change directory"));
			}
		} catch (final IOException ex) {
			conn.disconnect();
			throw (new Exception("FTP error: Cannot change directory"));
		}
		try {
			final String[] ftpFiles = conn.listNames();
			final String[] filteredList = filterDatabase(remoteDatabases[0].replace(PROTOCOL_FTP, ""), ftpFiles);
			// setItems replaces the List's whole content. On any other control the listing is
			// fetched but nothing is shown.
			if (this.control instanceof List) {
				((List) this.control).setItems(filteredList);
				if (this.control instanceof List) {
					if (((List) this.control).getItemCount() > 0) {
						((List) this.control).select(0);
					}
				}
			}
		} catch (final IOException ex) {
			conn.disconnect();
			throw (new Exception("FTP error: Cannot retrieve file list"));
		}
		try {
			conn.disconnect();
		} catch (final Exception e) {
		}
	}

	private void performHMMDrop(final String dropFiles) throws Exception {
		final String[] remoteDatabases = dropFiles.split("\\|");
		if (remoteDatabases == null || remoteDatabases.length == 0)
			return;
		FTPClient conn;
		try {
			conn = FTPManager.getClient(this.ftpHost, Integer.parseInt(this.ftpPort), this.ftpUser, this.ftpPassword);
		} catch (final Exception e) {
			throw (new Exception("FTP error: " + e.getMessage()));
		}
		try {
			if (!conn.changeWorkingDirectory(remoteDatabases[0].replace(PROTOCOL_FTP, ""))) {
				conn.disconnect();
				throw (new Exception("FTP error: Cannot change directory"));
			}
		} catch (final IOException ex) {
			conn.disconnect();
			throw (new Exception("FTP error: Cannot change directory"));
		}
		try {
			final String[] ftpFiles = conn.listNames();
			final String[] filteredList = filterHMM(remoteDatabases[0].replace(PROTOCOL_FTP, ""), ftpFiles);
			if (this.control instanceof List) {
				((List) this.control).setItems(filteredList);
				if (((List) this.control).getItemCount() > 0) {
					((List) this.control).select(0);
				}
			}
		} catch (final IOException ex) {
			conn.disconnect();
			throw (new Exception("FTP error: Cannot retrieve file list"));
		}
		try {
			conn.disconnect();
		} catch (final Exception e) {
		}
	}

	/**
	 * Turns BLAST index file names into unique database paths by cutting each kept name at its
	 * first dot. For example, path "/db" with "nt.00.nhr", "nt.00.nin" and "nt.01.nhr" gives only
	 * "/db/nt". The List keeps first-seen order.
	 */
	private String[] filterDatabase(final String path, final String[] dblist) {
		final java.util.List<String> filteredList = new ArrayList<String>();

		for (final String s : dblist) {
			final int firstDot = s.indexOf('.');
			if (!s.equals(".") && !s.equals("..") && s.indexOf(".nhr") >= 0 || s.indexOf(".phr") >= 0) {
				String dbName = s.substring(0, firstDot);
				if (!filteredList.contains(path + "/" + dbName)) {
					filteredList.add(path + "/" + dbName);
				}
			}
		}
		return filteredList.toArray(new String[filteredList.size()]);
	}

	/**
	 * Keeps names containing ".hmm", ".HMM" or ".h3m" and strips the last extension, and the set
	 * removes repeats. For example, "Pfam.hmm.h3m" and "Pfam.hmm.h3i" both become "/db/Pfam.hmm",
	 * stored once. A name whose only dot is at index 0 is kept whole. The returned order follows
	 * the HashSet, not the listing.
	 */
	private String[] filterHMM(final String path, final String[] dblist) {
		final Set<String> nameSet = new HashSet<String>();
		for (final String s : dblist) {
			final int lastDot = s.lastIndexOf(".");
			if (!s.equals(".") && !s.equals("..")) {
				if (s.contains(".hmm") || s.contains(".HMM") || s.contains(".h3m")) {
					if (lastDot > 0) {
						nameSet.add(path + "/" + s.substring(0, lastDot));
					} else {
						nameSet.add(path + "/" + s);
					}
				}
			}
		}
		return nameSet.toArray(new String[nameSet.size()]);
	}

	/**
	 * Marks the data as set whatever the values are, even empty strings; port stays a string until
	 * parsed in each FTP drop.
	 */
	public void setFtpData(final String ftpHost, final String ftpUser, final String ftpPassword, final String ftpPort) {
		this.ftpHost = ftpHost;
		this.ftpUser = ftpUser;
		this.ftpPassword = ftpPassword;
		this.ftpPort = ftpPort;
		this.ftpDataSet = true;
	}

	/**
	 * Caught separately in the drop handler, but it is shown the same way as any other failure.
	 */
	class FTPDataNotSetException extends Exception {

		public FTPDataNotSetException(final String message) {
			super(message);
		}
	}
}
