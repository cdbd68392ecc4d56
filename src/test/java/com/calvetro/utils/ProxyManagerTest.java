package com.calvetro.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ProxyManagerTest {

	private final ProxyManager proxyManager = new ProxyManager();

	@AfterEach
	void clear() throws Exception {
		PreferenceManager.getInstance().clear();
		System.getProperties().keySet().removeIf(key -> ((String) key).matches("(http|ftp|proxy)\\.proxy.*"));
	}

	@Test
	void eachProxyTypeIsSavedAndReadBack() throws Exception {
		PreferenceManager.getInstance().remove("proxy_type");
		assertEquals("proxy_type_none", proxyManager.getProxyType());

		proxyManager.setProxySystem();
		assertEquals("proxy_type_system", proxyManager.getProxyType());
		proxyManager.setProxyNone();
		assertEquals("proxy_type_none", proxyManager.getProxyType());

		proxyManager.setProxyAuto("http://proxy.example/proxy.pac");
		assertEquals("proxy_type_auto", proxyManager.getProxyType());
		assertEquals("http://proxy.example/proxy.pac", proxyManager.getProxyAutoSettings());
	}

	@Test
	void manualProxyIsSavedAndAppliedToTheJvm() throws Exception {
		proxyManager.setProxyManual("proxy.example", "3128", "ftpproxy.example", "2121", "ann", "secret");

		assertEquals("proxy_type_manual", proxyManager.getProxyType());
		assertEquals(Map.of("proxy_http_host", "proxy.example", "proxy_http_port", "3128", "proxy_ftp_host", "ftpproxy.example",
				"proxy_ftp_port", "2121", "proxy_user", "ann", "proxy_password", "secret"), proxyManager.getProxyManualSettings());

		proxyManager.applyProxyManualSettings();
		assertEquals("proxy.example", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
		assertEquals("ftpproxy.example", System.getProperty("ftp.proxyHost"));
		assertEquals("2121", System.getProperty("ftp.proxyPort"));
		assertEquals("ann", System.getProperty("proxy.proxyUser"));
		assertEquals("secret", System.getProperty("proxy.proxyPassword"));
	}
}
