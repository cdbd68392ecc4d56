/*
 * Lazily creates one user-root Preferences node and caches it in a static field, so every later
 * call returns that same node.
 */
package com.calvetro.utils;

import java.util.prefs.Preferences;

public class PreferenceManager {

	private static Preferences preferences;
	
	private PreferenceManager(){
		//no-op
	}

	public static Preferences getInstance(){
		if(preferences == null){
			System.out.println("pref: "+ Constants.PACKAGE_PATH_FOR_PREFERENCES);
			// A null or empty configured path falls back to a fixed node name.
			if(Constants.PACKAGE_PATH_FOR_PREFERENCES == null || Constants.PACKAGE_PATH_FOR_PREFERENCES.isEmpty()){
				preferences = Preferences.userRoot().node("com.calvetro.commons.utils.PreferenceManager");
			}else{
				preferences = Preferences.userRoot().node(Constants.PACKAGE_PATH_FOR_PREFERENCES);
			}
		}
		return preferences;
	}
	
}
