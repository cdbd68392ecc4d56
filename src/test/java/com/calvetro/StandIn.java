package com.calvetro;

import com.calvetro.stubs.PipelineServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The pipeline server stand-in of stubs/, started once for the tests on free ports
 */
public final class StandIn {

	/**
	 * Created once and shared by every test class in the JVM; the synchronized get keeps two tests
	 * from starting two servers.
	 */
	private static PipelineServerStandIn server;

	/** The folder that holds the users' home folders */
	public static File data;

	public static synchronized PipelineServerStandIn get() throws Exception {
		if (server == null) {
			Files.createDirectories(Paths.get("target"));
			data = Files.createTempDirectory(Paths.get("target"), "stand-in").toFile();
			// Port 0 lets the system pick free ports; read them back through getHttpPort and
			// getFtpPort.
			server = new PipelineServerStandIn(0, 0, data);
		}
		return server;
	}

	/** The stand-in as ssh_host */
	public static String host() throws Exception {
		return "127.0.0.1:" + get().getHttpPort();
	}

	/** The home folder of demo_user (password demo_pass) */
	public static File home() throws Exception {
		get();
		// get() runs first so that data is set.
		return new File(data, "demo_user");
	}
}
