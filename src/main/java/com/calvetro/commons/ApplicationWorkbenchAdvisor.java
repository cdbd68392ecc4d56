/*
 * Starts the workbench in the perspective named by PERSPECTIVE_ID and gives each new window an
 * ApplicationWorkbenchWindowAdvisor to configure it.
 */
package com.calvetro.commons;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	/**
	 * Must equal the ID of a registered perspective.
	 */
	private static final String PERSPECTIVE_ID = "com.calvetro.commons.perspective";

	public ApplicationWorkbenchAdvisor() {
		super();
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

}
