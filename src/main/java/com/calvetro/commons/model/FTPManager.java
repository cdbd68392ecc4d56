package com.calvetro.commons.model;

import com.calvetro.utils.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPListParseEngine;
import org.apache.commons.net.ftp.FTPSClient;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Class FTPManager.
 * 
 * FTP functions
 */
public class FTPManager {

	/** The mb format. */
	public static DecimalFormat mbFormat = new DecimalFormat("####.##");

	/** The Constant OK. */
	public static final int OK = 1;

	/** The Constant ERROR. */
	public static final int ERROR = -1;

	/** The Constant FILE_EXISTS. */
	public static final int FILE_EXISTS = -2;

	/**
	 * 819200 bytes is 800 KiB (819200 / 1024 = 800). It is set as the client buffer size before
	 * uploads, where it also sizes the chunk copied per write.
	 */
	public static final int BUFFER_SIZE = 819200;

	/** The host. */
	private String host;

	/** The user. */
	private String user;

	/** The password. */
	private String password;

	/** The port. */
	private int port;

	/** The count bytes. */
	private static long countBytes = 0;

	/** The remaining bytes. */
	private static long remainingBytes = 0;

	/**
	 * Instantiates a new fTP manager.
	 * 
	 * @param host
	 *            the host
	 * @param port
	 *            the port
	 * @param user
	 *            the user
	 * @param password
	 *            the password
	 */
	public FTPManager(final String host, final int port, final String user, final String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/**
	 * Gets the client.
	 * 
	 * @return the client
	 */
	public static FTPClient getClient(final String host, final int port, final String user, final String password)
			throws Exception {
		final FTPClient client = new FTPClient();
		// A null or empty host is refused before any connection attempt. The catch below also
		// wraps the wrong-credentials exception, so callers always see the generic message.
		if (host != null && !host.isEmpty()) {
			try {
				client.connect(host, port);
				if (!client.login(user, password)) {
					client.disconnect();
					throw new Exception("Cannot create FTP connection: wrong credentials");
				} else {
					// Passive mode makes the client open each data connection to the server, which
					// is needed when the client sits behind NAT or a firewall.
					client.enterLocalPassiveMode();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("Cannot create FTP connection");
			}
		} else {
			throw new Exception("Cannot create FTP connection: host is empty");
		}

		return client;
	}

	public static FTPSClient getSClient(final String host, final int port, final String user, final String password)
			throws Exception {
		// The constructor taking only a protocol selects explicit mode: the connection starts
		// plain and is upgraded with AUTH before login.
		final FTPSClient ftpClient = new FTPSClient("SSL");

		if (host != null && !host.isEmpty()) {
			try {
				// login commands are masked so the password is not printed
				ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
				ftpClient.connect(host, port);

				if (!ftpClient.login(user, password)) {
					throw new Exception("Cannot create FTP connection: wrong credentials");

				} else {
					// protect the data channel as well as the commands
					ftpClient.execPBSZ(0);
					ftpClient.execPROT("P");
					ftpClient.enterLocalPassiveMode();
				}
			} catch (final Exception ex) {
				throw new Exception("Cannot create FTP connection");
			}
		} else {
			throw new Exception("Cannot create FTP connection: host is empty");
		}

		return ftpClient;
	}

	public void disconnect(FTPClient client) throws Exception {
		try {
			client.disconnect();
		} catch (IOException e) {
			throw new Exception("Cannot close FTP connection");
		}
	}

	/**
	 * Test connection.
	 * 
	 * @param host
	 *            the host
	 * @param port
	 *            the port
	 * @param user
	 *            the user
	 * @param password
	 *            the password
	 */
	public static void testConnection(final String host, final int port, final String user, final String password)
			throws Exception {
		final FTPClient client = new FTPClient();
		try {
			client.connect(host, port);
			if (!client.login(user, password)) {
				throw new Exception("Cannot create FTP connection: wrong credentials");
			}
			client.disconnect();
		} catch (final Exception e) {
			throw new Exception("Cannot create FTP connection");
		}

	}

	/**
	 * Gets the list.
	 * 
	 * @param client
	 *            the client
	 * @param path
	 *            the path
	 * @param parent
	 *            the parent
	 * @return the list
	 */
	public static ArrayList<FTPModel> getList(final FTPClient client, final String path, final FTPModel parent) {
		final ArrayList<FTPModel> lista = new ArrayList<FTPModel>();
		try {
			FTPListParseEngine parser;
			if (path == null) {
				parser = client.initiateListParsing();
			} else {
				parser = client.initiateListParsing(path);
			}
			// The listing is fully read when parsing starts, so recursing into a folder below
			// opens a new listing without disturbing this one. An IOException leaves the entries
			// gathered so far in the returned list.
			while (parser.hasNext()) {
				for (final FTPFile f : parser.getNext(1000)) {

					final FTPModel ftpModel = new FTPModel();
					ftpModel.setName(f.getName());
					// Runs of slashes are collapsed, so "a//b" is stored as "a/b". A null path
					// means the working directory was listed, and children are then listed by bare
					// name.
					ftpModel.setPath(path == null ? null : path.replaceAll("/{2,}", "/"));
					ftpModel.setParent(parent);
					ftpModel.setType(FTPFile.FILE_TYPE);
					if (f.isDirectory()) {
						ftpModel.setType(FTPFile.DIRECTORY_TYPE);
						ftpModel.setChildren(getList(client, path == null ? f.getName() : path + "/" + f.getName(), ftpModel));
					}
					lista.add(ftpModel);
				}
			}

		} catch (final IOException e) {
			e.printStackTrace();
		}
		return lista;

	}

	/**
	 * Upload files.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param remoteFile
	 *            the remote file
	 * @param localFiles
	 *            the local files
	 * @return the int
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static int uploadFiles(final FTPClient ftpClient, String remoteFile, final File[] localFiles)
			throws FileNotFoundException, IOException {

		for (final File s : localFiles) {
			// Collapsing slashes is repeated on each pass but has no further effect after the
			// first. The loop stops at the first failure, leaving the files before it already
			// uploaded. An empty array gives OK.
			remoteFile = remoteFile.replaceAll("/{2,}", "/");
			boolean resChange = ftpClient.changeWorkingDirectory(remoteFile);
			if (!resChange) {
				return ERROR;
			}
			FTPManager.setTransferMode(ftpClient, s.getName());
			final FileInputStream input = new FileInputStream(s);
			final boolean res = ftpClient.storeFile(s.getName(), input);
			input.close();
			if (!res) {
				System.out.println("Cannot upload file: " + s);
				return (ERROR);
			}
			System.out.println("File: " + s + " uploaded successfully");
		}
		return OK;
	}

	/**
	 * Download files.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param remoteFiles
	 *            the remote files
	 * @param localParent
	 *            the local parent
	 * @param baseRemoteParent
	 *            the base remote parent
	 * @return the int
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static int downloadFiles(final FTPClient ftpClient, final FTPModel[] remoteFiles, final String localParent,
			final String baseRemoteParent) throws FileNotFoundException, IOException {

		int res = OK;
		for (final FTPModel f : remoteFiles) {
			final int resFile = downloadFiles(ftpClient, f, localParent, baseRemoteParent);
			// Every file is attempted, but only the first non-OK code is kept, so an early
			// FILE_EXISTS is not replaced by a later ERROR. An empty array gives OK.
			if (res == OK) {
				res = resFile;
			}
		}
		return res;
	}

	/**
	 * Download files.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param remoteFile
	 *            the remote file
	 * @param localParent
	 *            the local parent
	 * @param baseRemoteParent
	 *            the base remote parent
	 * @return the int
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static int downloadFiles(final FTPClient ftpClient, final FTPModel remoteFile, final String localParent,
			final String baseRemoteParent) throws FileNotFoundException, IOException {

		ftpClient.setFileType(org.apache.commons.net.ftp.FTPClient.BINARY_FILE_TYPE);
		System.out.println("Setting mode: binary");
		File localFolder = new File(localParent);
		// A file given as the local parent stands for the folder that holds it.
		if (localFolder.isFile()) {
			localFolder = new File(localFolder.getParentFile().getAbsolutePath());
		}
		String name = localFolder.getAbsolutePath();
		if (remoteFile != null) {

			// An index of 0 means the full path starts with baseRemoteParent. That part is cut so
			// the remote tree is rebuilt under the local folder: with base "/data", path
			// "/data/x/a.txt" and folder "/tmp", the result is "/tmp/x/a.txt". Otherwise the whole
			// remote path is appended.
			if (remoteFile.getFullPath().indexOf(baseRemoteParent) == 0) {
				name = localFolder + remoteFile.getFullPath().substring(baseRemoteParent.length());
			} else {
				name = localFolder + remoteFile.getFullPath();
			}

		}
		name = name.replaceAll("/{2,}", "/");
		final File localFile = new File(name);
		if (!isWithin(localFolder, localFile)) {
			System.err.println("Local path '" + localFile + "' is outside of folder: " + localFolder);
			return ERROR;
		}
		// This is checked for folders too, since name is built the same way for both types. An
		// existing local folder also yields FILE_EXISTS, and nothing is fetched.
		if (localFile.exists()) {
			System.out.println("File '" + localFile + "' already exists");
			return FILE_EXISTS;
		}

		System.out.println("PWD1: " + ftpClient.printWorkingDirectory());
		// FilenameUtils.getPath drops the leading "/" and the file name ("/a/b/c.txt" gives
		// "a/b/"), so "/" is put back to make the directory absolute. The file is then fetched by
		// its bare name relative to it.
		final boolean resChange = ftpClient
				.changeWorkingDirectory("/" + FilenameUtils.getPath(remoteFile.getFullPath()));
		if (!resChange) {
			System.out
					.println("Cannot change to directory:/" + FilenameUtils.getPath(remoteFile.getFullPath()));
			System.out.println("PWD: " + ftpClient.printWorkingDirectory());
			System.out.println(ftpClient.getReplyString());

			return ERROR;
		}
		System.out.println("Changed to directory:" + FilenameUtils.getPath(remoteFile.getFullPath()));

		if (remoteFile.getType() == FTPFile.DIRECTORY_TYPE) {
			String rp = remoteFile.getFullPath();
			if (rp.indexOf(baseRemoteParent) == 0) {
				rp = rp.substring(baseRemoteParent.length());
			}
			final File newFolder = new File(localFolder, rp);
			if (!isWithin(localFolder, newFolder)) {
				System.err.println("Local path '" + newFolder + "' is outside of folder: " + localFolder);
				return ERROR;
			}
			// mkdir creates a single level, so the parent folder must already exist locally.
			newFolder.mkdir();
		} else {
			localFile.createNewFile();
			final FileOutputStream output = new FileOutputStream(localFile);
			final boolean resRetrieve = ftpClient.retrieveFile(remoteFile.getName(), output);
			output.close();
			if (!resRetrieve) {
				return (ERROR);
			}
			System.out.println("File " + remoteFile + " downloaded successfully");
		}

		return OK;
	}

	/**
	 * Download folder.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param localPath
	 *            the local path
	 * @param remoteFile
	 *            the remote file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void downloadFolder(final FTPClient ftpClient, final String localPath, final FTPFile remoteFile)
			throws IOException {

		FTPManager.downloadFolder2(ftpClient, localPath, remoteFile, null);
	}

	/**
	 * Gets the file list.
	 * 
	 * @param remoteFolder
	 *            the remote folder
	 * @return the file list
	 */
	public static ArrayList<FTPModel> getFileList(final FTPModel remoteFolder) {
		final ArrayList<FTPModel> totalList = new ArrayList<FTPModel>();
		final ArrayList<FTPModel> children = remoteFolder.getChildren();
		// Entries are collected in pre-order: each folder is added before its contents. A caller
		// walking the list in order therefore meets a folder before anything inside it.
		for (final FTPModel c : children) {
			totalList.add(c);
			if (c.getType() == FTPFile.DIRECTORY_TYPE) {
				final ArrayList<FTPModel> childList = getFileList(c);
				for (final FTPModel f : childList) {
					totalList.add(f);
				}
			}
		}
		totalList.trimToSize();
		return totalList;
	}

	/**
	 * Creates the directory.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param parent
	 *            the parent
	 * @param dir
	 *            the dir
	 * @return OK if successful, -1 otherwise
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static int createDirectory(final FTPClient ftpClient, final String parent, final String dir)
			throws IOException {
		final boolean resChange = ftpClient.changeWorkingDirectory(parent);
		if (!resChange) {
			System.err.println("Cannot change to directory: " + parent);
			return ERROR;
		}

		final boolean resMake = ftpClient.makeDirectory(dir);
		if (!resMake) {
			System.err.println("Cannot create folder: " + dir);
			return ERROR;
		}
		return OK;
	}

	/**
	 * Creates the directory.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param dir
	 *            the dir
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void createDirectory2(final FTPClient ftpClient, final String dir) throws IOException {
		final String[] childnames = ftpClient.listNames();
		// binarySearch needs a sorted array. The match is exact and case-sensitive against the
		// names in the current working directory.
		Arrays.sort(childnames);
		if (Arrays.binarySearch(childnames, dir) >= 0) {
			throw new IOException("Folder already exists");
		}
		final boolean resMake = ftpClient.makeDirectory(dir);
		if (!resMake) {
			throw new IOException("Cannot create folder");
		}

	}

	/**
	 * Removes the directory.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param currentDir
	 *            the current dir
	 * @return true, if successful
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean removeDirectory(final FTPClient ftpClient, final String currentDir) throws IOException {
		// Nested calls pass bare names, relying on the working directory being the parent at that
		// moment. Each call returns to the parent before removing its own folder. Failures inside
		// are only logged, so the result reflects only the final removal.
		if (!ftpClient.changeWorkingDirectory(currentDir)) {
			System.err.println("Failed changing to directory: " + currentDir);
		}
		for (final FTPFile f : ftpClient.listFiles()) {
			if (f.getType() == FTPFile.DIRECTORY_TYPE) {
				removeDirectory(ftpClient, f.getName());
			} else if (!ftpClient.deleteFile(f.getName())) {
				System.err.println("Failed deleting file: " + f.getName());
			}
		}
		if (!ftpClient.changeToParentDirectory()) {
			System.err.println("Can not change to parent directory");
		}
		final boolean res = ftpClient.removeDirectory(currentDir);
		if (!res) {
			System.err.println("Can not remove directory:" + currentDir);
		}
		return res;

	}

	/**
	 * Delete file.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param remoteFile
	 *            the remote file
	 * @return true, if successful
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean deleteFile(final FTPClient ftpClient, final String remoteFile) throws IOException {
		return ftpClient.deleteFile(remoteFile);

	}

	/**
	 * Basic method for download a file.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param localFolder
	 *            the local folder
	 * @param remoteFile
	 *            the remote file
	 * @return true, if successful
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean downloadFile(final FTPClient ftpClient, final String localFolder, final FTPFile remoteFile)
			throws FileNotFoundException, IOException {
		final long cBytes = remoteFile.getSize();
		return FTPManager.downloadFile2(ftpClient, localFolder, remoteFile, cBytes, null);
	}

	public static boolean downloadFileIfExist(final FTPClient ftpClient, final String localFolder,
			final FTPFile remoteFile) throws FileNotFoundException, IOException {

		// Existence is inferred from the last path segment appearing in the text of the STAT
		// reply.
		final String status = ftpClient.getStatus(remoteFile.getName());
		final String fileName = FilenameUtils.getName(remoteFile.getName());
		if (status.contains(fileName)) {
			return downloadFile(ftpClient, localFolder, remoteFile);
		}

		return false;
	}

	/**
	 * Basic method for download a file.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param localFolder
	 *            the local folder
	 * @param remoteFile
	 *            the remote file
	 * @param cBytes
	 *            the count bytes
	 * @param monitor
	 *            the monitor
	 * @return true, if successful
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean downloadFile2(final FTPClient ftpClient, final String localFolder, final FTPFile remoteFile,
			final long cBytes, final IProgressMonitor monitor) throws FileNotFoundException, IOException {

		final File newFile = new File(
				localFolder + File.separator + FilenameUtils.getName(remoteFile.getName()));
		newFile.createNewFile();
		final String remoteFileName = remoteFile.getName();
		countBytes = 0;
		remainingBytes = 0;

		FTPManager.setTransferMode(ftpClient, remoteFileName);
		final long remoteFileSize = remoteFile.getSize();
		// One step is 1% of the file; a 5,000,000-byte file gives steps of 50,000 bytes.
		final long stepSize = remoteFileSize / 100L;
		long totalBytesRead = 0;
		try {
			final InputStream stInput = new BufferedInputStream(retrieveFileStream(ftpClient, remoteFile.getName()),
					ftpClient.getBufferSize());
			final OutputStream stOutput = new FileOutputStream(newFile);

			try {
				final byte[] byteBuffer = new byte[ftpClient.getBufferSize()];
				int readBytes = 0;
				while ((readBytes = stInput.read(byteBuffer)) != -1) {
					stOutput.write(byteBuffer, 0, readBytes);
					if (monitor != null) {
						totalBytesRead += readBytes;
						// With the pattern "####.##", 1,572,864 bytes of a 10 MB file show as
						// "[1.5/10MB]": at most two decimals and no trailing zeros.
						monitor.subTask("[" + mbFormat.format(totalBytesRead / (1024 * 1024f)) + "/"
								+ mbFormat.format(remoteFileSize / (1024 * 1024f)) + "MB]");
						// Files under 100 bytes give a stepSize of 0. Skipping avoids a division
						// by zero, and such files report no units.
						if (stepSize > 0) {
							// Adds the number of whole 1% steps crossed by this chunk, so the
							// total reported over the file is 100. For a 1000-byte file stepSize
							// is 10; a chunk taking the count from 25 to 48 adds 48/10 - 25/10 = 4
							// - 2 = 2.
							monitor.worked((int) (totalBytesRead / stepSize - (totalBytesRead - readBytes) / stepSize));
						}
						if (monitor.isCanceled()) {
							// Leaving through the exception still runs the finally block, so the
							// transfer is closed and completed. The outer catch then makes the
							// method return false.
							throw new InterruptedException();
						}
					}

				}

			} finally {
				stInput.close();
				stOutput.close();

				// The streams must be closed before this call, which reads the server's final
				// reply to the transfer. Until that reply is consumed, the control connection is
				// not ready for the next command. A return from this finally block also replaces
				// any exception thrown in the loop, including the one raised on cancel.
				if (!ftpClient.completePendingCommand()) {
					System.err.println("FTP download failed for file: " + remoteFileName);
					return false;
				} else {
					System.out.println("FTP download successful for file : " + remoteFileName);
				}
			}

		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean downloadFile2(final FTPClient ftpClient, final String localFolder, final String remoteFile,
			final long cBytes, final IProgressMonitor monitor) throws FileNotFoundException, IOException {

		final File newFile = new File(localFolder + File.separator + FilenameUtils.getName(remoteFile));
		newFile.createNewFile();
		countBytes = 0;
		remainingBytes = 0;

		FTPManager.setTransferMode(ftpClient, remoteFile);

		try {
			// The path is made relative to the home folder built from the preferences. With prefix
			// "home" and user "u", "/home/u/x/f.txt" becomes "/x/f.txt".
			final String homePrefix = "/" + PreferenceManager.getInstance().get("ssh_home_prefix", "") + "/"
					+ PreferenceManager.getInstance().get("ssh_user", "");
			String routeWithoutHomePrefix = remoteFile;
			if (remoteFile.startsWith(homePrefix)) {
				routeWithoutHomePrefix = routeWithoutHomePrefix.substring(homePrefix.length());
			}
			// MLST is used for the size and must finish before the data transfer below is opened.
			final FTPFile ffile = ftpClient.mlistFile(routeWithoutHomePrefix);
			final long remoteFileSize = ffile.getSize();
			final long stepSize = remoteFileSize / 100L;
			final InputStream stInput = new BufferedInputStream(retrieveFileStream(ftpClient, routeWithoutHomePrefix),
					ftpClient.getBufferSize());
			final OutputStream stOutput = new FileOutputStream(newFile);

			try {
				final byte[] byteBuffer = new byte[ftpClient.getBufferSize()];
				long totalBytesRead = 0;
				int readBytes = 0;
				while ((readBytes = stInput.read(byteBuffer)) != -1) {
					stOutput.write(byteBuffer, 0, readBytes);
					if (monitor != null) {
						totalBytesRead += readBytes;
						if (stepSize > 0) {
							monitor.worked((int) (totalBytesRead / stepSize - (totalBytesRead - readBytes) / stepSize));
						}
						if (monitor.isCanceled()) {
							throw new InterruptedException();
						}
					}

				}

			} finally {
				stInput.close();
				stOutput.close();

				if (!ftpClient.completePendingCommand()) {
					System.err.println("FTP download failed for file: " + remoteFile);
					return false;
				} else {
					System.out.println("FTP download successful for file: " + remoteFile);
				}
			}

		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Basic method for download a folder.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param localFolder
	 *            the local folder
	 * @param remoteFolder
	 *            the remote folder
	 * @param monitor
	 *            the monitor
	 * @return true, if successful
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean downloadFolder2(final FTPClient ftpClient, final String localFolder,
			final FTPFile remoteFolder, final IProgressMonitor monitor) throws IOException {

		// Only the last segment of the remote name is used. The check below rejects names such as
		// ".." that would resolve outside localFolder.
		final File newFolder = new File(
				localFolder + File.separator + FilenameUtils.getName(remoteFolder.getName()));
		if (!isWithin(new File(localFolder), newFolder)) {
			System.err.println("Local path '" + newFolder + "' is outside of folder: " + localFolder);
			return false;
		}
		newFolder.mkdir();

		// Both earlier returns leave the remote working directory untouched. Past this point it is
		// restored by changeToParentDirectory at the end, so each recursive call hands control
		// back in this folder.
		final boolean retChangeDir = ftpClient.changeWorkingDirectory(remoteFolder.getName());
		if (!retChangeDir) {
			System.err.println(
					"FTP Can not change working Directory " + remoteFolder.getName() + ". Folder may not exist.");
			return false;
		}

		boolean res = true;
		for (final FTPFile f : ftpClient.listFiles()) {
			if (f.getType() == FTPFile.DIRECTORY_TYPE) {
				// The &= keeps going after a failure and reports false if any entry failed.
				res &= downloadFolder2(ftpClient, newFolder.getAbsolutePath(), f, monitor);
			} else {
				if (monitor != null) {
					monitor.subTask("Downloading: " + f.getName());
				}
				final File local = new File(newFolder.getAbsolutePath() + File.separator + f.getName());
				if (!isWithin(newFolder, local)) {
					System.err.println("Local path '" + local + "' is outside of folder: " + newFolder);
					continue;
				}
				FTPManager.setTransferMode(ftpClient, f.getName());
				try {
					final InputStream stInput = new BufferedInputStream(
							retrieveFileStream(ftpClient, f.getName()), ftpClient.getBufferSize());
					final OutputStream stOutput = new FileOutputStream(local);

					try {
						final byte[] byteBuffer = new byte[ftpClient.getBufferSize()];
						int readBytes = 0;
						while ((readBytes = stInput.read(byteBuffer)) != -1) {
							stOutput.write(byteBuffer, 0, readBytes);
							if (monitor != null) {
								// Progress here is counted in bytes, so the task total must be a
								// byte count, unlike downloadFile2, which reports percent steps.
								monitor.worked(readBytes);
							}

						}

					} finally {

						stInput.close();
						stOutput.close();

						if (!ftpClient.completePendingCommand()) {
							System.err.println("FTP download failed for file: " + f.getName());
							res = false;
						} else {
							System.out.println("FTP download successful for file: " + f.getName());
						}
					}

				} catch (final Exception ex) {
					ex.printStackTrace();
					res = false;
				}
			}
		}
		ftpClient.changeToParentDirectory();
		return res;
	}

	/**
	 * Basic method for upload a file.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param localFile
	 *            the local file
	 * @param monitor
	 *            the monitor
	 * @param remoteFolder
	 *            the remote folder
	 * @return true, if successful
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean uploadFile2(final FTPClient ftpClient, final File localFile, final IProgressMonitor monitor,
			final String remoteFolder) throws FileNotFoundException, IOException {

		monitor.subTask("Uploading: " + localFile.getName());
		final String lFile = localFile.getName();
		ftpClient.setBufferSize(BUFFER_SIZE);
		// A failed change is only logged; the file is then stored in whatever the working
		// directory is.
		final boolean resChange = ftpClient.changeWorkingDirectory(remoteFolder);
		if (!resChange) {
			System.err.println("Failed changing directory: " + remoteFolder);
			System.err.println("CWD: " + ftpClient.printWorkingDirectory());
		}
		System.out.println("PWD: " + ftpClient.printWorkingDirectory() + "\n");
		FTPManager.setTransferMode(ftpClient, lFile);

		try {

			final InputStream stInput = new FileInputStream(localFile);
			final OutputStream stOutput = new BufferedOutputStream(
					ftpClient.storeFileStream(localFile.getName()), ftpClient.getBufferSize());
			try {
				final byte[] byteBuffer = new byte[ftpClient.getBufferSize()];
				int readBytes = 0;
				while ((readBytes = stInput.read(byteBuffer)) != -1) {

					stOutput.write(byteBuffer, 0, readBytes);
					if (monitor.isCanceled()) {
						throw new InterruptedException();
					}
					monitor.worked(readBytes);
				}

			} finally {
				stInput.close();
				// Closing the output stream ends the data connection, which is how the server
				// learns the upload is complete. completePendingCommand then reads its verdict.
				stOutput.close();

				if (!ftpClient.completePendingCommand()) {
					System.err.println("FTP upload failed for file: " + localFile);
					return false;
				} else {
					System.out.println("FTP upload successful for file: " + localFile);
				}
			}

		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Basic method for upload a file from its content.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param fileContent
	 *            the file content
	 * @param fileName
	 *            the remote file name
	 * @param monitor
	 *            the monitor
	 * @param remoteFolder
	 *            the remote folder
	 * @return true, if successful
	 * @throws FileNotFoundException
	 *             the file not found exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean uploadFileFromString(final FTPClient ftpClient, final String fileContent,
			final String fileName, final IProgressMonitor monitor, final String remoteFolder)
			throws FileNotFoundException, IOException {

		monitor.subTask("Uploading  : " + fileName);
		ftpClient.setBufferSize(BUFFER_SIZE);
		final boolean resChange = ftpClient.changeWorkingDirectory(remoteFolder);
		if (!resChange) {
			System.err.println("Failed changing directory: " + remoteFolder);
			System.err.println("CWD: " + ftpClient.printWorkingDirectory());
		}
		System.out.println("PWD: " + ftpClient.printWorkingDirectory() + "\n");
		FTPManager.setTransferMode(ftpClient, fileName);

		try {

			// The text is encoded as UTF-8 whatever the platform default.
			final InputStream stInput = IOUtils.toInputStream(fileContent, "UTF-8");
			final OutputStream stOutput = new BufferedOutputStream(ftpClient.storeFileStream(fileName),
					ftpClient.getBufferSize());
			try {
				final byte[] byteBuffer = new byte[ftpClient.getBufferSize()];
				int readBytes = 0;
				while ((readBytes = stInput.read(byteBuffer)) != -1) {

					stOutput.write(byteBuffer, 0, readBytes);
					if (monitor.isCanceled()) {
						throw new InterruptedException();
					}
					monitor.worked(readBytes);
				}

			} finally {
				stInput.close();
				stOutput.close();

				if (!ftpClient.completePendingCommand()) {
					System.err.println("FTP upload failed for file: " + fileName);
					return false;
				} else {
					System.out.println("FTP upload successful for file: " + fileName);
				}
			}

		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Basic method for upload a folder.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param localFolder
	 *            the local folder
	 * @param monitor
	 *            the monitor
	 * @param remoteFolder
	 *            the remote folder
	 * @return true, if successful
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean uploadFolder2(final FTPClient ftpClient, final File localFolder, final IProgressMonitor monitor,
			final String remoteFolder) throws IOException {

		if (localFolder.isDirectory()) {

			// A failure to create is only logged, so an existing folder is entered and merged
			// into. Placement follows the working directory, which is restored after the loop.
			if (!ftpClient.makeDirectory(localFolder.getName())) {
				System.err.println("Error creating folder: " + localFolder.getName());
				System.err.println("en: " + ftpClient.printWorkingDirectory());
			}
			if (!ftpClient.changeWorkingDirectory(localFolder.getName())) {
				System.err.println("Error changing to directory: " + localFolder.getName());
				System.err.println("current dir: " + ftpClient.printWorkingDirectory());

			}

			boolean res = true;
			for (final File f : localFolder.listFiles()) {
				res &= FTPManager.uploadFolder2(ftpClient, f, monitor,
						remoteFolder + "/" + localFolder.getName());
			}

			ftpClient.changeToParentDirectory();

			return res;
		} else {

			monitor.subTask("Uploading: " + localFolder.getName());
			final String lFile = localFolder.getName();
			ftpClient.setBufferSize(BUFFER_SIZE);
			FTPManager.setTransferMode(ftpClient, lFile);

			try {

				final InputStream stInput = new FileInputStream(localFolder);
				final OutputStream stOutput = new BufferedOutputStream(
						ftpClient.storeFileStream(localFolder.getName()), ftpClient.getBufferSize());
				try {
					final byte[] byteBuffer = new byte[ftpClient.getBufferSize()];
					int readBytes = 0;
					while ((readBytes = stInput.read(byteBuffer)) != -1) {

						stOutput.write(byteBuffer, 0, readBytes);
						monitor.worked(readBytes);
					}

				} finally {
					stInput.close();
					stOutput.close();

					if (!ftpClient.completePendingCommand()) {
						System.err.println("FTP upload failed for file: " + localFolder);
						return false;
					} else {
						System.out.println("FTP upload successful for file: " + localFolder);
					}
				}

			} catch (final Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		}
	}

	/**
	 * Download file.
	 * 
	 * @param client
	 *            the client
	 * @param remoteFile
	 *            the remote file
	 * @param localFile
	 *            the local file
	 * @param monitor
	 *            the monitor
	 * @return true, if successful
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static boolean downloadFile(final FTPClient client, final String remoteFile, final String localFile,
			final IProgressMonitor monitor) throws IOException {
		BufferedOutputStream bos;
		// UNKNOWN is used because the file size is not fetched first.
		monitor.beginTask("Fetching library configuration file", IProgressMonitor.UNKNOWN);
		bos = new BufferedOutputStream(new FileOutputStream(new File(localFile)));
		try {
			if (!client.retrieveFile(remoteFile, bos)) {
				return false;
			}
			bos.close();
		} finally {
			bos.close();
			monitor.done();

		}

		return true;
	}

	/**
	 * Opens the stream of a remote file, or fails with the server's reply when
	 * there is none to read (no transfer is then pending)
	 */
	private static InputStream retrieveFileStream(final FTPClient ftpClient, final String remoteFile)
			throws IOException {
		final InputStream stream = ftpClient.retrieveFileStream(remoteFile);
		if (stream == null) {
			throw new IOException("Cannot retrieve file: " + remoteFile + " " + ftpClient.getReplyString());
		}
		return stream;
	}

	/**
	 * Tells whether target is base itself or lies below it. Every local path built from a remote
	 * name passes through this before anything is created or written.
	 */
	private static boolean isWithin(final File base, final File target) throws IOException {
		final String basePath = base.getCanonicalPath();
		final String targetPath = target.getCanonicalPath();
		// Canonical paths have "." and ".." resolved, and symlinks followed where the file system
		// allows. The separator is appended so that a sibling sharing the prefix does not count:
		// with base "/tmp/out", "/tmp/out/a" is inside but "/tmp/outer/a" is not.
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Gets the item count.
	 * 
	 * @param fileList
	 *            the file list
	 * @return the item count
	 */
	public static int getItemCount(final File[] fileList) {
		int itemCount = 0;
		for (final File f : fileList) {
			if (f.isDirectory()) {
				// Only files are counted, at any depth; folders themselves are not. A folder with
				// two files and a subfolder holding one more counts 3.
				itemCount += FileUtils.listFiles(f, null, true).size();
			} else {
				itemCount++;
			}
		}
		return itemCount;
	}

	/**
	 * Sets the transfer mode.
	 * 
	 * @param ftpClient
	 *            the ftp client
	 * @param fileName
	 *            the file name
	 */
	public static void setTransferMode(final FTPClient ftpClient, final String fileName) {
		try {

			// Every file is sent in binary so bytes arrive unchanged, with no line-ending
			// conversion. A failure is only printed, and the transfer goes on in the type set
			// before.
			ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);

		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gets the host.
	 * 
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets the host.
	 * 
	 * @param host
	 *            the new host
	 */
	public void setHost(final String host) {
		this.host = host;
	}

	/**
	 * Gets the user.
	 * 
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Sets the user.
	 * 
	 * @param user
	 *            the new user
	 */
	public void setUser(final String user) {
		this.user = user;
	}

	/**
	 * Gets the password.
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password.
	 * 
	 * @param password
	 *            the new password
	 */
	public void setPassword(final String password) {
		this.password = password;
	}

	/**
	 * Gets the port.
	 * 
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets the port.
	 * 
	 * @param port
	 *            the new port
	 */
	public void setPort(final int port) {
		this.port = port;
	}

}
