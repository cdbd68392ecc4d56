/*
 * Checks UserManager.changeConnection. A wrong password returns false, stores nothing and calls no
 * listener. The right password stores the database and ssh settings, tells the listeners and sets
 * the user home path. The listener counts the latch down only when userChanging came before
 * userChanged, so the latch proves the order of the two calls.
 */
package com.calvetro.commons.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.StandIn;
import com.calvetro.utils.PreferenceManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class UserManagerTest {

	@Test
	void changeConnectionChecksThePasswordFetchesTheSettingsAndTellsListeners() throws Exception {
		Preferences preferences = PreferenceManager.getInstance();
		// Cleared so that values stored earlier cannot satisfy the checks below.
		preferences.clear();
		String host = StandIn.host();
		CountDownLatch told = new CountDownLatch(1);
		AtomicBoolean changing = new AtomicBoolean();
		UserNotifyListener listener = new UserNotifyListener() {
			@Override
			public void userChanged() {
				if (changing.get())
					told.countDown();
			}

			@Override
			public void userChanging() {
				changing.set(true);
			}
		};
		UserManager.getDefault().addUserNotiferList(listener);
		try {
			assertFalse(UserManager.getDefault().changeConnection("demo_user", host, "21", "demo_pas"));
			assertEquals("", preferences.get("ssh_user", "") + preferences.get("DB_HOST", ""));
			assertFalse(changing.get());

			assertTrue(UserManager.getDefault().changeConnection("demo_user", host, "21", "demo_pass"));
			assertEquals("localhost:3306", preferences.get("DB_HOST", ""));
			assertEquals("gpro_pipeline", preferences.get("DB_PIPELINE", ""));
			assertEquals("false", preferences.get("DEMO_MODE", ""));
			assertEquals(host + " demo_user", preferences.get("ssh_host", "") + " " + preferences.get("ssh_user", ""));
			// The wait allows the notification to arrive after changeConnection has returned.
			assertTrue(told.await(10, TimeUnit.SECONDS));
			assertEquals(StandIn.home().getAbsolutePath(), UserManager.getUserHomePath());
		} finally {
			// The listener is removed even on failure, since UserManager.getDefault() is shared
			// with other tests.
			listener.remove();
		}
	}
}
