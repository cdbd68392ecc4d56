/*
 * Builds a form-urlencoded body in a StringBuilder, where each addParamters call appends one
 * encoded name=value pair, so a name may repeat. doPost sends the body to the URL, after passing
 * it through GproApiRequest.sanitizeUrl, and returns the response decoded as UTF-8. setURL and the
 * parameters must come before doPost.
 */
package com.calvetro.pipelineCommander;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A form-urlencoded POST request whose parameters may repeat (e.g. "gos[]")
 */
public class DoPostRequest {

	private String url;
	private StringBuilder parameters = new StringBuilder();

	public void setURL(String url) {
		this.url = url;
	}

	public void addParamters(String name, String value) {
		// For example, adding "gos[]" with "GO:1" and then with "GO:2" gives
		// gos%5B%5D=GO%3A1&gos%5B%5D=GO%3A2.
		if (parameters.length() > 0) {
			parameters.append("&");
		}
		parameters.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append("=")
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/**
	 * @return The body of the response
	 */
	public String doPost() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(GproApiRequest.sanitizeUrl(url)).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

		OutputStream out = connection.getOutputStream();
		try {
			out.write(parameters.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}

		// getInputStream throws IOException on an HTTP error status, so the error propagates
		// instead of a body being returned.
		InputStream in = connection.getInputStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
			connection.disconnect();
		}
	}
}
