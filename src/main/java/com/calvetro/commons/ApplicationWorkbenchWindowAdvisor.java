/*
 * Configures each workbench window on either side of its opening. Before it opens, the window is
 * sized to the primary monitor, the cool bar is hidden, the status line and progress indicator are
 * shown, the title is built from constants, and the user status is echoed. After it opens, the
 * file explorer view is shown when a workspace preference is stored, and manual proxy settings are
 * applied when that proxy type is chosen. The menus come from an ApplicationActionBarAdvisor
 * created for each window.
 */
package com.calvetro.commons;

import com.calvetro.commons.model.UserManager;
import com.calvetro.fileExplorerBasic.FileExplorerBasic;
import com.calvetro.utils.Constants;
import com.calvetro.utils.PreferenceManager;
import com.calvetro.utils.ProxyManager;
import com.calvetro.utils.WorkspaceUtils;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	public void preWindowOpen() {

		// size the window to the primary monitor
		Display d = Display.getCurrent();
		Monitor primary = d.getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();

		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();

		// Uses the full bounds of the primary monitor, not its client area, e.g. 1920x1080 on one
		// full-HD screen, so the window starts covering that whole monitor.
		configurer.setInitialSize(new Point(bounds.width, bounds.height));
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(true);
		configurer.setShowProgressIndicator(true);

		// Produces "<MODULE_NAME> GPRO v<APP_VERSION>" from the two values in Constants.
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.MODULE_NAME);
		sb.append(" ");
		sb.append("GPRO");
		sb.append(" v");
		sb.append(Constants.APP_VERSION);
		configurer.setTitle(sb.toString());

		UserManager.getDefault().echoStatus();

	}

	public void postWindowClose() {
		super.postWindowClose();
	}

	public void postWindowOpen() {
		super.postWindowOpen();

		// if a default workspace is set, display the file explorer
		String defaultWorkspace = PreferenceManager.getInstance().get("workspace", "");
		if (defaultWorkspace == null) {
			defaultWorkspace = PreferenceManager.getInstance().get("workspace", "");
		}

		// Null and the empty default both count as no workspace, so the explorer opens only for a
		// non-empty stored path; a failure to open is printed to stderr and startup goes on.
		if (defaultWorkspace != null && !"".equals(defaultWorkspace)) {
			try {
				WorkspaceUtils.showView(FileExplorerBasic.ID);
			} catch (PartInitException e) {
				System.err.println("Cannot open File explorer");
			}
		}

		// check proxy settings
		ProxyManager proxyManager = new ProxyManager();
		String proxyType = proxyManager.getProxyType();

		// The result is used without a null check, so getProxyType must return a value. Only the
		// manual type applies settings, and any exception from applying them is caught so window
		// opening completes.
		if (proxyType.equals("proxy_type_manual")) {
			try {
				proxyManager.applyProxyManualSettings();
			} catch (Exception e) {

			}
		}

		// open Default work sheet
		openDefaultWorksheet();

		System.out.println("const: " + Constants.MODULE_NAME);

	}

	public boolean preWindowShellClose() {
		return super.preWindowShellClose();
	}

	/**
	 * The body is empty, so the call at the end of postWindowOpen has no effect.
	 */
	private void openDefaultWorksheet() {
	}
}
