/*
 * Saves the chosen proxy mode and its settings in the shared preferences node from
 * PreferenceManager and reads them back. The mode is stored under proxy_type as one of four
 * strings, and manual settings live under six further keys that applyProxyManualSettings copies
 * into JVM system properties. Read and write failures are rewrapped as a plain Exception carrying
 * a short message.
 */
package com.calvetro.utils;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyManager{

	private final static int TIMEOUT = 10000;
	
	/**
	 * Unset, empty or unreadable values all come back as proxy_type_none, so callers never receive
	 * an empty mode.
	 */
	public String getProxyType() {
		try {
			String proxyType = PreferenceManager.getInstance().get("proxy_type", "");
			if (proxyType == null || proxyType.length() == 0) {
				return "proxy_type_none";
			}else{
				return proxyType;
			}
		} catch (Exception ex) {
			return "proxy_type_none";
		}
	}

	 public Proxy getDefaultProxyForProtocol(Proxy.Type type) {
	        try {
	            List<Proxy> listProxy = ProxySelector.getDefault().select(
	                    new URI("http://" + PreferenceManager.getInstance().get("ssh_host", "")));
	   
	            for (Proxy p: listProxy){
		                System.out.println("P:" +  p);
		                System.out.println("Type:" +  p.type());
		                System.out.println("Address:" +  p.address());

	                if (p.type().equals(type)) {
	                    return p;
	                }
	            }
	        } catch (URISyntaxException e) {
	            e.printStackTrace();
	        }
	        return null;
	    }

	
	public static void main(String[] args) {
			
	}
	
	/**
	 * Preferences.put throws on a null value, so a null mode surfaces here as the wrapped
	 * Exception.
	 */
	private void saveProxyType(String proxyType) throws Exception {
		
		try {
			
			PreferenceManager.getInstance().put("proxy_type", proxyType);
			
		} catch (Exception ex) {		
			throw new Exception("Cannot save proxy settings", ex);
		}		
				
	}
	
	public void setProxyNone() throws Exception {

		try {
			
			// saveProxyType already wraps its failures, so the cause chain carries this message
			// twice.
			saveProxyType("proxy_type_none");
			
		} catch (Exception ex) {
			throw new Exception("Cannot save proxy settings", ex);			
		}		
					
	}
	
	public void setProxySystem() throws Exception {

		try {
			
			saveProxyType("proxy_type_system");
			
		} catch (Exception ex) {
			throw new Exception("Cannot save proxy settings", ex);			
		}		
					
	}
	
	public void setProxyManual(String httpHost, String httpPort, String ftpHost, String ftpPort, String user, String password) throws Exception {
		
		try {
			
			// The mode is written before the six values, so a failure partway leaves the mode as
			// manual with only the earlier values saved.
			saveProxyType("proxy_type_manual");

			PreferenceManager.getInstance().put("proxy_http_host", httpHost);
			PreferenceManager.getInstance().put("proxy_http_port", httpPort);
			PreferenceManager.getInstance().put("proxy_ftp_host", ftpHost);
			PreferenceManager.getInstance().put("proxy_ftp_port", ftpPort);
			PreferenceManager.getInstance().put("proxy_user", user);
			PreferenceManager.getInstance().put("proxy_password", password);
			
		} catch (Exception ex) {
			throw new Exception("Cannot save proxy settings", ex);
		}		
				
	}
	
	public void setProxyAuto(String url) throws Exception {
		
		try {
			
			saveProxyType("proxy_type_auto");
	
			PreferenceManager.getInstance().put("proxy_url", url);
			
		} catch (Exception ex) {		
			throw new Exception("Cannot save proxy settings", ex);
		}		
				
	}
	
	public Map<String, String> getProxyManualSettings() throws Exception {
		
		// Each value defaults to an empty string, so the map always holds all six keys.
		Map<String, String> mapValues = new HashMap<String, String>();
		
		try {
			
			String proxyHTTPHost = PreferenceManager.getInstance().get("proxy_http_host", "");
			String proxyHTTPPort = PreferenceManager.getInstance().get("proxy_http_port", "");
			String proxyFTPHost = PreferenceManager.getInstance().get("proxy_ftp_host", "");
			String proxyFTPPort = PreferenceManager.getInstance().get("proxy_ftp_port", "");
			String proxyUser = PreferenceManager.getInstance().get("proxy_user", "");
			String proxyPassword = PreferenceManager.getInstance().get("proxy_password", "");
			
			mapValues.put("proxy_http_host", proxyHTTPHost);
			mapValues.put("proxy_http_port", proxyHTTPPort);
			mapValues.put("proxy_ftp_host", proxyFTPHost);
			mapValues.put("proxy_ftp_port", proxyFTPPort);
			mapValues.put("proxy_user", proxyUser);
			mapValues.put("proxy_password", proxyPassword);
			
			return mapValues;
			
		} catch (Exception ex) {		
			throw new Exception("Cannot retrieve proxy settings", ex);
		}		
				
	}
	
	public void applyProxyManualSettings() throws Exception {
		
		try {
			
			String proxyHTTPHost = PreferenceManager.getInstance().get("proxy_http_host", "");
			String proxyHTTPPort = PreferenceManager.getInstance().get("proxy_http_port", "");
			String proxyFTPHost = PreferenceManager.getInstance().get("proxy_ftp_host", "");
			String proxyFTPPort = PreferenceManager.getInstance().get("proxy_ftp_port", "");
			String proxyUser = PreferenceManager.getInstance().get("proxy_user", "");
			String proxyPassword = PreferenceManager.getInstance().get("proxy_password", "");
		
			// http.proxyHost/Port and ftp.proxyHost/Port are the standard JDK networking
			// properties and system properties are JVM-wide, so this affects later connections
			// across the process; unset preferences are written as empty strings.
			System.setProperty("http.proxyHost", proxyHTTPHost);
			System.setProperty("http.proxyPort", proxyHTTPPort);
			System.setProperty("ftp.proxyHost", proxyFTPHost);
			System.setProperty("ftp.proxyPort", proxyFTPPort);
			System.setProperty("proxy.proxyUser", proxyUser);
			System.setProperty("proxy.proxyPassword", proxyPassword);
					
		} catch (Exception ex) {		
			throw new Exception("Cannot retrieve proxy settings", ex);
		}		
				
	}
	
	public String getProxyAutoSettings() throws Exception {
		
		try {
					
			// Returns the stored proxy_url, or an empty string when none was saved.
			return PreferenceManager.getInstance().get("proxy_url", "");
			
		} catch (Exception ex) {		
			throw new Exception("Cannot retrieve proxy settings", ex);
		}
		
	}
	
}
