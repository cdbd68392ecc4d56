/*
 * Fetches server and database settings over HTTP, stores them as preferences, and later reads the
 * stored expiry value to decide whether the licence has expired. fetchDatabaseSettings parses the
 * response's "KEY:value" lines into the Preferences object from PreferenceManager.getInstance().
 * licenseHasExpired and getBinPath read that same store, so their answers depend on an earlier
 * fetch or on values already saved.
 */
package com.calvetro.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerSettingsUtils {

	public static void fetchDatabaseSettings(String host, String user, String hash) throws IOException{
		// The user goes through String.valueOf, so a null user is sent as the text "null". The
		// hash is lower-cased before encoding.
		URL url = new URL("http://" + host + "/" + "gpro/db_settings/db_connection.php" +
				"?user=" + URLEncoder.encode(String.valueOf(user), "UTF-8") +
				"&pass=" + URLEncoder.encode(hash.toLowerCase(), "UTF-8"));
		
		URLConnection urlConn = url.openConnection();
		// Only the connect timeout is set here; reading the response uses the connection's
		// default.
		urlConn.setConnectTimeout(30000);
		
		BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
		Preferences prefManager;
		
        try{
        	prefManager = PreferenceManager.getInstance();
			// These defaults are written before parsing, so both keys are set even when the
			// response omits them. A matching line later overwrites them.
			prefManager.put("PBS", "NO");
			prefManager.put("ssh_home_prefix", "home");
	
        	String line;
            while ((line = in.readLine()) != null) {
            	if(line.isEmpty()){
            		continue;
            	}
            	// A limit of 2 splits only at the first colon. A value such as "dbhost:3306"
            	// therefore stays whole in parts[1].
            	String[] parts = line.split(":", 2);
            	// the password value is not written to the console
            	System.out.println("line: " + (parts[0].equals("DB_PASS") ? "DB_PASS:***" : line));
            	// Keys not in this chain are ignored. If a key appears twice, the later line's
            	// value is the one stored.
            	if(parts[0].equals("DB_HOST")){
            		prefManager.put("DB_HOST", parts[1]);
            	}
            	else if(parts[0].equals("DB_USER")){
            		prefManager.put("DB_USER", parts[1]);
            	}
            	else if(parts[0].equals("DB_PASS")){
            		prefManager.put("DB_PASS", parts[1]);
            	}
            	else if(parts[0].equals("DB_PIPELINE")){
            		prefManager.put("DB_PIPELINE", parts[1]);
            	}
            	else if(parts[0].equals("DB_TAXONOMY")){
            		prefManager.put("DB_TAXONOMY", parts[1]);
            	}
            	else if(parts[0].equals("DB_COG")){
            		prefManager.put("DB_COG", parts[1]);
            	}
            	else if(parts[0].equals("DB_KOG")){
            		prefManager.put("DB_KOG", parts[1]);
            	}
            	else if(parts[0].equals("DB_ORTHOMCL")){
            		prefManager.put("DB_ORTHOMCL", parts[1]);
            	}
            	else if(parts[0].equals("PBS")){
            		prefManager.put("PBS", parts[1]);
            	}
            	else if(parts[0].equals("ssh_home_prefix")){
            		prefManager.put("ssh_home_prefix", parts[1]);
            	}
            	else if(parts[0].equals("MAX_PROCESSES")){
            		prefManager.put("MAX_PROCESSES", parts[1]);
            	}
            	else if(parts[0].equals("SERVER_BIN_PATH")){
            		prefManager.put("SERVER_BIN_PATH", parts[1]);
            	}
            	else if(parts[0].equals("DEMO_MODE")){
            		prefManager.put("DEMO_MODE", parts[1]);
            	}
            	else if(parts[0].equals("DEFAULT_NUMBER_PROCESSES")){
            		prefManager.put("DEFAULT_NUMBER_PROCESSES", parts[1]);
            	}
            	else if(parts[0].equals("EXPIRES_ON")){
            		prefManager.put("EXPIRES_ON", parts[1]);
            	}
            }
        }
		finally{
			in.close();
		}
        // Both printouts read back from the store, so they reflect values saved by this call or
        // left from earlier runs.
        System.out.println("expires_on: " + PreferenceManager.getInstance().get("EXPIRES_ON", "") + "\n");
        System.out.println("expired: " + String.valueOf(licenseHasExpired()) + "\n");
	}
	
	public static boolean licenseHasExpired(){
		String expirationDate = PreferenceManager.getInstance().get("EXPIRES_ON", "");
		// Only the first yyyy-MM-dd run anywhere in the stored text is used. Any time part or
		// other surrounding text is ignored.
		Pattern p = Pattern.compile("(\\d{4}\\-\\d{2}\\-\\d{2})");
		Matcher m = p.matcher(expirationDate);
		if (m.find())
		{
			String dateString = m.group(1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dateExp = sdf.parse(dateString);
				Date dateCurrent = new Date();
				// The parsed date is midnight of that day in the default time zone. The licence
				// therefore counts as expired from the start of the expiry day.
				if(dateExp.before(dateCurrent)){
					return true;
				}
				else{
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// A missing value, one with no date run, or an unparseable date all count as not expired.
		return false;
	}
	
	public static String getBinPath(){
		// The default covers only an absent key. A stored empty string is caught by the next check
		// and also replaced by the constant.
		String downloaded_bin_path = PreferenceManager.getInstance().get("SERVER_BIN_PATH", Constants.PIPELINE_BASE_PATH);
		if (downloaded_bin_path != null && !downloaded_bin_path.isEmpty()) {
			return downloaded_bin_path;
		} else {
			return Constants.PIPELINE_BASE_PATH;
		}
	}
}
