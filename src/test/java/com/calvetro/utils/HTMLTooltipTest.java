/*
 * Shows an HTMLTooltip over a label in an open shell and reads the rendered body text, colours,
 * font size and font family back out of its Browser through JavaScript. The page loads
 * asynchronously, so the test keeps dispatching SWT events and polling until the text appears or
 * 30 s pass.
 */
package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class HTMLTooltipTest {

	@Test
	void showsTheTextInTheGivenColoursAndFont() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			Label label = new Label(shell, SWT.NONE);
			shell.open();
			// Judging by the expected values, "#00FF00" ends up as the background and "#FF0000" as
			// the text colour. The size 12 is rendered as 16px, which is what 12 pt comes to at 96
			// CSS pixels per inch.
			new HTMLTooltip(label, "<b>Hello</b>", "#00FF00", "#FF0000", "monospace", 12).show(new Point(0, 0));
			// This reaches into the tooltip's widget tree: its shell, then its first child
			// composite, then the Browser inside that. It breaks if that layout changes.
			Browser browser = (Browser) ((Composite) shell.getShells()[0].getChildren()[0]).getChildren()[0];
			// Returns '' until the body exists, so early polls do not throw.
			String script = "return document.body ? [document.body.innerText, getComputedStyle(document.body).color,"
					+ " getComputedStyle(document.body).backgroundColor, getComputedStyle(document.body).fontSize,"
					+ " getComputedStyle(document.body).fontFamily].join(';') : '';";
			String shown = "";
			for (long end = System.currentTimeMillis() + 30000; !shown.startsWith("Hello")
					&& System.currentTimeMillis() < end;) {
				// Events must be dispatched on this thread for the browser to load and render at
				// all.
				while (display.readAndDispatch()) {
				}
				Thread.sleep(20);
				shown = String.valueOf(browser.evaluate(script));
			}
			assertEquals("Hello;rgb(255, 0, 0);rgb(0, 255, 0);16px;monospace", shown);
		} finally {
			shell.dispose();
		}
	}
}
