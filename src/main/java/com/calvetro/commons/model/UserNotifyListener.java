package com.calvetro.commons.model;

/**
 * Listener told by a {@link UserManager} when the connected user changes
 */
public abstract class UserNotifyListener {

	private UserManager userManager;

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	/**
	 * Called after the user connection has changed
	 */
	public abstract void userChanged();

	/**
	 * Called while the user connection is changing
	 */
	public abstract void userChanging();

	/**
	 * Stop listening to the UserManager this listener was added to
	 */
	public void remove() {
		if (userManager != null) {
			userManager.removeUserNotiferList(this);
		}
	}
}
