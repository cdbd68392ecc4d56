package com.calvetro.commons.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Finds the widgets of an open dialog as a user sees them: by their text
 */
class SwtFinder {

	/** Every control under the composite, in creation order */
	static List<Control> all(Composite composite) {
		// Depth-first, each control before its own children, so the order follows the layout as it
		// was created.
		List<Control> controls = new ArrayList<Control>();
		for (Control child : composite.getChildren()) {
			controls.add(child);
			if (child instanceof Composite)
				controls.addAll(all((Composite) child));
		}
		return controls;
	}

	private static int indexOf(List<Control> controls, String text) {
		for (int i = 0; i < controls.size(); i++) {
			Control c = controls.get(i);
			// Only the exact text of a label or button counts, and the first match wins.
			if ((c instanceof Label && text.equals(((Label) c).getText())) || (c instanceof Button && text.equals(((Button) c).getText())))
				return i;
		}
		// An AssertionError fails the test with the text that was sought.
		throw new AssertionError("no control " + text);
	}

	static Button button(Composite composite, String text) {
		List<Control> controls = all(composite);
		// The cast fails when the text belongs to a label rather than a button.
		return (Button) controls.get(indexOf(controls, text));
	}

	static Label label(Composite composite, String text) {
		List<Control> controls = all(composite);
		return (Label) controls.get(indexOf(controls, text));
	}

	/** The first text field after the label or button with that text */
	static Text textAfter(Composite composite, String text) {
		List<Control> controls = all(composite);
		// The search starts at the label itself and returns the first text field after it, which
		// may belong to a later group if the label has none.
		for (Control c : controls.subList(indexOf(controls, text), controls.size()))
			if (c instanceof Text)
				return (Text) c;
		throw new AssertionError("no text after " + text);
	}
}
