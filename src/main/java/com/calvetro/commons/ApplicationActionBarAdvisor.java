package com.calvetro.commons;

import com.calvetro.commons.actions.DirectoryHideAction;
import com.calvetro.commons.actions.DirectorySelectAction;
import com.calvetro.commons.actions.DirectoryShowAction;
import com.calvetro.commons.actions.PreferencesActivationAction;
import com.calvetro.commons.actions.PreferencesProxyAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	// Actions - important to allocate these only in makeActions, and then use
	// them
	// in the fill methods. This ensures that the actions aren't recreated
	// when fillActionBars is called with FILL_PROXY.
	protected IWorkbenchAction exitAction;

	protected IWorkbenchAction aboutAction;

	protected DirectoryShowAction directoryShowAction;
	protected DirectoryHideAction directoryHideAction;

	protected DirectorySelectAction directorySelectAction;

	protected MenuManager menuPreferences;

	protected PreferencesProxyAction preferencesProxyAction;

	protected PreferencesActivationAction preferencesActivationAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Only QUIT and ABOUT are passed to register(), which hands them to the advisor for key
	 * bindings and disposal. The directory and preference actions are plain instances held in
	 * fields.
	 */
	@SuppressWarnings("deprecation")
	protected void makeActions(final IWorkbenchWindow window) {
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);

		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);

		directoryShowAction = new DirectoryShowAction();

		directoryHideAction = new DirectoryHideAction();

		directorySelectAction = new DirectorySelectAction();

		preferencesProxyAction = new PreferencesProxyAction();

		preferencesActivationAction = new PreferencesActivationAction();
	}

	/**
	 * Empty hook for subclasses. It runs after Directory is added and before Preferences, so menus
	 * added here appear between those two.
	 */
	protected void insertMenus(final IMenuManager menuBar) {

	}

	protected void fillMenuBar(final IMenuManager menuBar) {
		MenuManager menuDirectory = new MenuManager("Directory");
		menuBar.add(menuDirectory);
		menuDirectory.add(directorySelectAction);
		menuDirectory.add(directoryShowAction);
		menuDirectory.add(directoryHideAction);
		insertMenus(menuBar);

		// Kept in a field, unlike the other menus, so it stays reachable after the bar has been
		// filled.
		menuPreferences = new MenuManager("Preferences");
		menuBar.add(menuPreferences);
		menuPreferences.add(preferencesProxyAction);
		menuPreferences.add(preferencesActivationAction);

		// insert Help
		MenuManager menuHelp = new MenuManager("&Help");
		// The ampersand in "&Help" makes H the keyboard mnemonic; the other menus have none.
		menuBar.add(menuHelp);
		menuHelp.add(aboutAction);

	}
}
