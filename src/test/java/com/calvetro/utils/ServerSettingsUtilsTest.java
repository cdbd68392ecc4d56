/*
 * Tests ServerSettingsUtils. fetchDatabaseSettings is sent to a local HTTP server that records the
 * query string and answers "KEY:value" lines, and each key must be stored in the preferences.
 * licenseHasExpired is checked against the EXPIRES_ON preference. Both tests share the preferences
 * node, which is cleared after each one.
 */
package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerSettingsUtilsTest {

	private final Preferences prefs = PreferenceManager.getInstance();

	@AfterEach
	void clear() throws Exception {
		// Clears every key, so stored settings do not leak into the next test.
		prefs.clear();
	}

	@Test
	void settingsKeepValuesHoldingColons() throws Exception {
		String[] query = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gpro/db_settings/db_connection.php", exchange -> {
			query[0] = exchange.getRequestURI().getRawQuery();
			// The values include colons, a backslash path and a blank line, to show that only the
			// first colon of a line separates key from value.
			byte[] reply = "DB_HOST:db.example:3306\n\nSERVER_BIN_PATH:C:\\gpro\\bin\nEXPIRES_ON:2001-02-03 04:05:06\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			// The host is given with its port; the password is passed in upper case.
			ServerSettingsUtils.fetchDatabaseSettings("127.0.0.1:" + server.getAddress().getPort(), "ann", "ABC123");
		} finally {
			server.stop(0);
		}

		// The user and the lower-cased password are sent in the query string, in that order.
		assertEquals("user=ann&pass=abc123", query[0]);
		assertEquals("db.example:3306", prefs.get("DB_HOST", ""));
		assertEquals("C:\\gpro\\bin", prefs.get("SERVER_BIN_PATH", ""));
		assertEquals("2001-02-03 04:05:06", prefs.get("EXPIRES_ON", ""));
		// PBS is absent from the reply, yet "NO" is expected to be stored for it.
		assertEquals("NO", prefs.get("PBS", ""));
	}

	@Test
	void licenseExpiresOnlyAfterItsDate() {
		// A date two days ahead with a time part has not expired; yesterday's date without a time
		// has. A value that is not a date counts as not expired.
		prefs.put("EXPIRES_ON", LocalDate.now().plusDays(2) + " 00:00:00");
		assertFalse(ServerSettingsUtils.licenseHasExpired());
		prefs.put("EXPIRES_ON", LocalDate.now().minusDays(1).toString());
		assertTrue(ServerSettingsUtils.licenseHasExpired());
		prefs.put("EXPIRES_ON", "never");
		assertFalse(ServerSettingsUtils.licenseHasExpired());
	}
}
