/*
 * Shows a JFace tooltip whose body is an SWT Browser rendering the given text as HTML. Each
 * constructor stores the text and optional styling and size, then applies the same shift and
 * mouse-down setting. When the tooltip opens, createToolTipContentArea builds the page from these
 * fields.
 */
package com.calvetro.utils;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class HTMLTooltip extends ToolTip {

	private String text = null;

	/**
	 * Defaults for the constructors that take no styling; the values go straight into the body's
	 * inline CSS.
	 */
	private String backgroundColor = "#FFFF99";
	private String foregroundColor = "#000000";
	private int fontSize = 10;
	private String fontFamily = "sans-serif";

	/**
	 * Pixel size hints for the browser widget; the two shorter constructors keep 400 by 100.
	 */
	private int width = 400;
	private int height = 100;

	public HTMLTooltip(Control control, String text) {
		super(control);
		this.text = text;
		// Offsets the popup 5 pixels up and left of the cursor, and keeps it open when the user
		// clicks inside it.
		setShift(new Point(-5, -5));
		setHideOnMouseDown(false);

	}

	public HTMLTooltip(Control control, String text, int width, int height) {
		super(control);
		this.text = text;
		this.width = width;
		this.height = height;
		setShift(new Point(-5, -5));
		setHideOnMouseDown(false);
	}

	public HTMLTooltip(Control control, String text, String backgroundColor,
			String foregroundColor, String fontFamily, int fontSize, int width,
			int height) {
		super(control);
		this.text = text;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		this.width = width;
		this.height = height;
		setShift(new Point(-5, -5));
		setHideOnMouseDown(false);
	}

	public HTMLTooltip(Control control, String text, String backgroundColor,
			String foregroundColor, String fontFamily, int fontSize) {
		super(control);
		this.text = text;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
		setShift(new Point(-5, -5));
		setHideOnMouseDown(false);
	}

	/**
	 * Called by ToolTip each time the tooltip is shown, so a new Browser and page are built on
	 * every display.
	 */
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		Browser browser = new Browser(composite, SWT.NONE);

		GridData layoutData = new GridData();

		layoutData.widthHint = width;
		layoutData.heightHint = height;
		browser.setLayoutData(layoutData);

		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("<html>\n");
		sbuilder.append("<body style='");
		sbuilder.append("background-color:" + backgroundColor + ";");
		sbuilder.append("font-family:" + fontFamily + ";");
		// With the default fontSize of 10 this writes font-size:10pt;.
		sbuilder.append("font-size:" + fontSize + "pt;");
		sbuilder.append("color:" + foregroundColor + ";");
		sbuilder.append("'>\n");

		// Text is inserted unescaped, so any markup in it is rendered as HTML.
		sbuilder.append(text + "\n");

		sbuilder.append("</body>\n");
		sbuilder.append("</html>");
		browser.setText(sbuilder.toString());
		return composite;
	}
}
