/*
 * Exercises the static helpers of FTPManager against the FTP server on StandIn.get().getFtpPort(),
 * each step building on the one before: connect, create folders, upload, list, download, then
 * delete. The listing taken early carries full paths and nested children, and it is reused as the
 * input for the download. Outcomes are checked through the OK, ERROR and FILE_EXISTS codes or
 * through boolean results. A second test only checks that the secure client opens a connection to
 * the port it is given.
 */
package com.calvetro.commons.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.StandIn;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FTPManagerTest {

	/**
	 * Sorted, so the comparison does not depend on the order in which the server lists entries.
	 */
	private static List<String> fullPaths(List<FTPModel> models) {
		return models.stream().map(FTPModel::getFullPath).sorted().collect(Collectors.toList());
	}

	@Test
	void uploadListDownloadAndRemove(@TempDir File local) throws Exception {
		int port = StandIn.get().getFtpPort();
		// A wrong password makes getClient throw instead of returning a client.
		assertThrows(Exception.class, () -> FTPManager.getClient("127.0.0.1", port, "demo_user", "demo_pas"));
		FTPClient client = FTPManager.getClient("127.0.0.1", port, "demo_user", "demo_pass");
		File fasta = new File(local, "a.fasta");
		File notes = new File(local, "b.txt");
		Files.writeString(fasta.toPath(), ">a\nACGT\n");
		Files.writeString(notes.toPath(), "notes\r\n");

		assertEquals(FTPManager.OK, FTPManager.createDirectory(client, "/", "ftp"));
		assertEquals(FTPManager.OK, FTPManager.createDirectory(client, "/ftp", "sub"));
		assertEquals(FTPManager.OK, FTPManager.uploadFiles(client, "/ftp", new File[] { fasta, notes }));
		assertTrue(FTPManager.uploadFileFromString(client, "from a string\n", "c.txt", new NullProgressMonitor(), "/ftp/sub"));
		// Uploading into a folder that does not exist returns ERROR.
		assertEquals(FTPManager.ERROR, FTPManager.uploadFiles(client, "/missing", new File[] { fasta }));

		ArrayList<FTPModel> listing = FTPManager.getList(client, "/ftp", null);
		assertEquals(List.of("/ftp/a.fasta", "/ftp/b.txt", "/ftp/sub"), fullPaths(listing));
		FTPModel sub = listing.stream().filter(m -> m.getName().equals("sub")).findFirst().get();
		assertEquals(List.of("/ftp/sub/c.txt"), fullPaths(sub.getChildren()));

		// no path: the working folder, children listed below it
		client.changeWorkingDirectory("/ftp");
		// A null path lists the working folder, and full paths then start from it: "/a.fasta"
		// instead of "/ftp/a.fasta", and "sub/c.txt" for the child, whose own path is null.
		ArrayList<FTPModel> current = FTPManager.getList(client, null, null);
		assertEquals(List.of("/a.fasta", "/b.txt", "/sub"), fullPaths(current));
		FTPModel currentSub = current.stream().filter(m -> m.getName().equals("sub")).findFirst().get();
		assertNull(currentSub.getPath());
		assertEquals(List.of("sub/c.txt"), fullPaths(currentSub.getChildren()));

		// a new connection starts in "/", not in the files' folder
		File download = new File(local, "download");
		download.mkdir();
		// A fresh client starts in "/", so "/ftp" is passed as the remote folder in which the
		// listed files are found.
		FTPClient fresh = FTPManager.getClient("127.0.0.1", port, "demo_user", "demo_pass");
		assertEquals(FTPManager.OK, FTPManager.downloadFiles(fresh, listing.toArray(new FTPModel[0]), download.getPath(), "/ftp"));
		fresh.disconnect();
		assertEquals(">a\nACGT\n", Files.readString(new File(download, "a.fasta").toPath()));
		assertEquals("notes\r\n", Files.readString(new File(download, "b.txt").toPath()), "downloaded as it is");
		assertTrue(new File(download, "sub").isDirectory());
		// A second download into the same local folder reports FILE_EXISTS.
		assertEquals(FTPManager.FILE_EXISTS, FTPManager.downloadFiles(client, listing.toArray(new FTPModel[0]), download.getPath(), "/ftp"));

		// failed or cancelled transfers are reported
		FTPFile missing = new FTPFile();
		missing.setName("missing.txt");
		// Both overloads, one taking an FTPFile and one taking a path, return false for a file
		// that does not exist.
		assertFalse(FTPManager.downloadFile2(client, download.getPath(), missing, 0, null));
		assertFalse(FTPManager.downloadFile2(client, download.getPath(), "/ftp/missing.txt", 0, null));
		NullProgressMonitor cancelled = new NullProgressMonitor();
		cancelled.setCanceled(true);
		// A monitor that is already cancelled makes the upload return false.
		assertFalse(FTPManager.uploadFile2(client, fasta, cancelled, "/ftp"));

		assertTrue(FTPManager.deleteFile(client, "/ftp/b.txt"));
		assertEquals(List.of("/ftp/a.fasta", "/ftp/sub"), fullPaths(FTPManager.getList(client, "/ftp", null)));
		// /ftp is removed with the files it still holds; the check that follows looks at the
		// server's folder on disk.
		assertTrue(FTPManager.removeDirectory(client, "/ftp"));
		assertFalse(new File(StandIn.home(), "ftp").exists());
		client.disconnect();
	}

	@Test
	void secureClientConnectsToTheGivenPort() throws Exception {
		// Port 0 picks a free loopback port, and the backlog is 1.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// accept gives up after 10 s and throws, failing the test if the client never
			// connects.
			server.setSoTimeout(10000);
			// The client runs on its own thread because accept blocks. It is expected to throw,
			// since the accepted socket is closed at once.
			new Thread(() -> assertThrows(Exception.class,
					() -> FTPManager.getSClient("127.0.0.1", server.getLocalPort(), "demo_user", "demo_pass"))).start();
			server.accept().close();
		}
	}
}
