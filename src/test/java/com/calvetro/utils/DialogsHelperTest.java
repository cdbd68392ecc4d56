/*
 * Tests DialogsHelper.createMultiStatus, which wraps an error in an error-level MultiStatus with
 * one child status per stack frame. The two-argument form uses the plugin id
 * "com.calvetro.commons" and the throwable's toString() as its message. The three-argument form
 * takes the plugin id and message as given, and with no throwable it uses the current thread's
 * stack.
 */
package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.junit.jupiter.api.Test;

class DialogsHelperTest {

	@Test
	void turnsTheStackTraceIntoChildStatuses() {
		Exception error = new IllegalStateException("broken");
		// The message argument is not what getMessage() returns in this form; the error's
		// toString() is.
		MultiStatus status = DialogsHelper.createMultiStatus("message", error);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("com.calvetro.commons", status.getPlugin());
		assertEquals(error.toString(), status.getMessage());
		assertSame(error, status.getException());
		IStatus[] children = status.getChildren();
		// There is one child per frame, in the same order, each carrying the frame's toString().
		assertEquals(error.getStackTrace().length, children.length);
		assertEquals(error.getStackTrace()[0].toString(), children[0].getMessage());

		// without a throwable: the message and the current thread's stack
		status = DialogsHelper.createMultiStatus("my.plugin", "message", null);
		assertEquals("my.plugin", status.getPlugin());
		assertEquals("message", status.getMessage());
		// With a null throwable the stack is taken inside this test, so one of the frames names
		// this method.
		assertTrue(Arrays.stream(status.getChildren()).anyMatch(c -> c.getMessage().contains("turnsTheStackTrace")));
	}
}
