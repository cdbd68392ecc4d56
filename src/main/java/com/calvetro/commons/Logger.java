package com.calvetro.commons;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Static wrapper over the plug-in log. error, warning and info go through Activator.getDefault(),
 * so they throw NullPointerException before start() or after stop(). trace writes to standard
 * output and needs no plug-in.
 */
public class Logger {

	public static void error(final String pluginID, final String message) {
		// A null throwable logs the status with no exception attached.
		error(pluginID, message, null);
	}

	/**
	 * Print a log entry in Log view of PDE
	 * 
	 * @param message
	 *            log message
	 * @param throwable
	 *            exception
	 */
	public static void error(final String pluginID, final String message, final Throwable throwable) {
		Activator.getDefault().getLog().log(new Status(IStatus.ERROR, pluginID, message, throwable));
	}

	/**
	 * Print a log entry in Log view of PDE
	 * 
	 * @param message
	 *            log message
	 */
	public static void warning(final String pluginID, final String message) {
		warning(pluginID, message, null);
	}

	/**
	 * Print a log entry in Log view of PDE
	 * 
	 * @param message
	 *            log message
	 * @param throwable
	 *            exception
	 */
	public static void warning(final String pluginID, final String message, final Throwable throwable) {
		Activator.getDefault().getLog().log(new Status(IStatus.WARNING, pluginID, message, throwable));
	}

	/**
	 * Print a log entry in Log view of PDE
	 * 
	 * @param message
	 *            log message
	 */
	public static void info(final String pluginID, final String message) {
		info(pluginID, message, null);
	}

	/**
	 * Print a log entry in Log view of PDE
	 * 
	 * @param message
	 *            log message
	 * @param throwable
	 *            exception
	 */
	public static void info(final String pluginID, final String message, final Throwable throwable) {
		Activator.getDefault().getLog().log(new Status(IStatus.INFO, pluginID, message, throwable));
	}

	/**
	 * @param enabled
	 *            whether tracing is enabled
	 * @param title
	 *            title to print if enabled
	 */
	public static void trace(final String pluginID, final boolean enabled, final String title) {
		trace(pluginID, enabled, title, null);
	}

	/**
	 * @param enabled
	 *            whether tracing is enabled
	 * @param title
	 *            title to print if enabled
	 * @param details
	 *            the details to print, usually the
	 *            <code>throwable.getMessage()</code>
	 */
	public static void trace(final String pluginID, final boolean enabled, final String title, final String details) {
		// When tracing is off, this returns before any string is built.
		if (!enabled) {
			return;
		}
		System.out.println(pluginID + ": " + title);
		if (details != null) {
			// Continuation lines are indented: details "a\nb" print "a", then a line with a tab
			// and "b".
			System.out.println(details.replace("\n", "\n\t"));
		}
	}
}
