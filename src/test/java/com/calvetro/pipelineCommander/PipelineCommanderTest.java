/*
 * Tests PipelineCommanderSshUtils and PipelineCommander against the server behind StandIn.host().
 * It covers running a command under a user's password, finding and cancelling a process that
 * command left running, sending the request through a manual HTTP proxy set in the preferences,
 * and the MD5 hex hashing of passwords. run() builds and executes a command, and post() sends
 * whatever status or cancel request the commander was last prepared with.
 */
package com.calvetro.pipelineCommander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.StandIn;
import com.calvetro.utils.PreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class PipelineCommanderTest {

	private static PipelineCommanderSshUtils run(String password, String command) throws Exception {
		// The last two arguments are left null and false in every call in this file.
		PipelineCommanderSshUtils ssh = new PipelineCommanderSshUtils(StandIn.host(), "demo_user", password, command, null, false);
		ssh.executeCommand();
		return ssh;
	}

	private static String post(PipelineCommander commander) throws Exception {
		StringWriter reply = new StringWriter();
		// Sends the request prepared by the most recent prepare call, so each post() in the tests
		// below must follow its own prepare step.
		commander.postPipelineRequest(reply);
		return reply.toString();
	}

	@Test
	void commandRunsInTheUsersHomeFolderForTheRightPassword() throws Exception {
		PipelineCommanderSshUtils ssh = run("demo_pass", "pwd; echo done");
		assertTrue(ssh.hasFinishedSuccessfully());
		// The reply starts with the authentication line, then the command's output in order: pwd
		// prints the home folder, then "done".
		assertTrue(ssh.getReply().startsWith("SSH authentication valid\n" + StandIn.home().getAbsolutePath() + "\ndone\n"), ssh.getReply());

		// The password is one letter short.
		ssh = run("demo_pas", "pwd");
		assertFalse(ssh.hasFinishedSuccessfully());
		// A failed login must not run the command, so the home path never appears in the reply.
		assertFalse(ssh.getReply().contains(StandIn.home().getPath()));

		// no server on that port: the caller learns of the failure
		assertThrows(Exception.class, new PipelineCommanderSshUtils("127.0.0.1:1", "demo_user", "demo_pass", "pwd", null, false)::executeCommand);
	}

	@Test
	void statusAndCancelFindTheUsersProcess() throws Exception {
		// The output is redirected and the job is put in the background, so the command returns at
		// once while sleep keeps running; $! prints its pid.
		String reply = run("demo_pass", "sleep 30 > /dev/null 2>&1 & echo $!").getReply();
		// The first reply line is the authentication line, so the pid is on the second line.
		int pid = Integer.parseInt(reply.split("\n")[1]);
		PipelineCommander commander = new PipelineCommander(StandIn.host());

		commander.prepareStatusRequest("demo_user", "demo_pass", pid);
		// With a pid, the status reply is exactly one line: the pid, "running", and a command line
		// ending in "sleep 30".
		assertTrue(post(commander).matches(pid + " running \\S*sleep 30\\n"));
		// Without a pid, every running process of the user is listed, so the reply need only
		// contain this one.
		commander.prepareStatusRequest("demo_user", "demo_pass");
		assertTrue(post(commander).contains(pid + " running"));
		commander.prepareCancelRequest("demo_user", "demo_pass", pid);
		assertEquals(pid + " cancelled\n", post(commander));
		commander.prepareStatusRequest("demo_user", "demo_pass", pid);
		// The process may not have ended the moment cancel replies, so the status is polled up to
		// 50 times, 100 ms apart (about 5 s), before the final check.
		for (int i = 0; i < 50 && !post(commander).equals(pid + " not running\n"); i++) {
			Thread.sleep(100);
		}
		assertEquals(pid + " not running\n", post(commander));
	}

	@Test
	void manualProxyCarriesTheRequest() throws Exception {
		List<String> seen = new ArrayList<String>();
		// Port 0 takes a free port. The handler records each request URI and answers as the server
		// would, so the reply proves the request went through the proxy.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			seen.add(exchange.getRequestURI().toString());
			byte[] body = "SSH authentication valid (proxy)\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		proxy.start();
		Preferences preferences = PreferenceManager.getInstance();
		// A fresh String object, so a comparison of this preference by identity against a constant
		// would fail while equals still matches.
		preferences.put("proxy_type", new String("proxy_type_manual")); // as read back from the preferences file
		preferences.put("proxy_http_host", "127.0.0.1");
		preferences.put("proxy_http_port", String.valueOf(proxy.getAddress().getPort()));
		try {
			assertEquals("SSH authentication valid (proxy)\n", run("demo_pass", "pwd").getReply());
			// Exactly one request is expected, carrying the absolute URL of the command script, as
			// a request sent through an HTTP proxy does.
			assertEquals(List.of("http://" + StandIn.host() + "/gpro/pipelineCommander/pipeline_command.php"), seen);
		} finally {
			proxy.stop(0);
			// Removing proxy_type alone restores direct connections for later tests.
			preferences.remove("proxy_type");
		}
	}

	@Test
	void md5HashHashesEveryByte() throws Exception {
		// The expected value is 32 upper-case hex digits.
		assertEquals("B667D776996277105E794D71B42F929D", PipelineCommander.md5Hash("demo_pass"));
		String accented = "contraseña€";
		// Non-ASCII characters check that every byte of the encoding is hashed, using the
		// platform's default charset.
		byte[] digest = MessageDigest.getInstance("MD5").digest(accented.getBytes(Charset.defaultCharset()));
		// BigInteger(1, …) reads the digest as a positive number, and %032X keeps any leading
		// zeros, giving the same form md5Hash must return.
		assertEquals(String.format("%032X", new BigInteger(1, digest)), PipelineCommander.md5Hash(accented));
	}
}
