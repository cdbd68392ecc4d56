/*
 * Uploads a file to a given URL as a multipart/form-data POST, with an optional email field and a
 * type field before it, and returns the response body decoded as UTF-8. doRequest writes each text
 * part through writeField, then the file part and the closing delimiter, all using the shared
 * BOUNDARY.
 */
package com.calvetro.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Sends a licence request file to the licence server
 */
public class RequestProductCode {

	/**
	 * The same string sits in the Content-Type header and in every part delimiter, and it must not
	 * occur inside any part's content.
	 */
	private static final String BOUNDARY = "----GproRequestBoundary";

	/**
	 * multipart/form-data POST of the email (when not null), the type and the
	 * file
	 * 
	 * @return The body of the response
	 */
	public static String doRequest(String url, String email, String type, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		try {
			if (email != null) {
				writeField(out, "email", email);
			}
			writeField(out, "type", type);
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			out.write(Files.readAllBytes(file.toPath()));
			// The CRLF ends the file bytes, and the trailing "--" after the boundary marks the end
			// of the whole body.
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
		} finally {
			out.close();
		}

		// For an error status, HttpURLConnection throws IOException here instead of returning the
		// body.
		InputStream in = connection.getInputStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	private static void writeField(DataOutputStream out, String name, String value) throws IOException {
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		// The value is encoded as UTF-8 and sent with write, because writeBytes keeps only the low
		// eight bits of each char.
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}
}
