/*
 * Adds nothing to the page layout, so the perspective starts with no views.
 */
package com.calvetro.commons;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public Perspective() {
	}

	public void createInitialLayout(IPageLayout layout) {

	}

}
