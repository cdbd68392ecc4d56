package com.calvetro.licenseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * File and download helpers of the activation process
 */
public class ActivationUtils
{
	public static void saveStringToFile(String text, String path) throws IOException
	{
		Files.write(new File(path).toPath(), text.getBytes());
	}

	/**
	 * @return The content of the file, or null if it cannot be read
	 */
	public static String getStringFromFile(File file)
	{
		byte[] bytes = getBytesFromFile(file);
		return bytes == null ? null : new String(bytes);
	}

	/**
	 * @return The bytes of the file, or null if it cannot be read
	 */
	public static byte[] getBytesFromFile(File file)
	{
		try
		{
			return Files.readAllBytes(file.toPath());
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Download the activation response at url into the file path
	 * @return false if the download failed
	 */
	public static boolean downloadActivationResponse(String url, String path)
	{
		try
		{
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(ActivationManager.CONNECTION_TIMEOUT);
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(path);
			try
			{
				in.transferTo(out);
			}
			finally
			{
				in.close();
				out.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
