package com.calvetro.licenseManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Hardware identification used by the activation requests
 */
public class ActivationHardware
{
	/**
	 * Returns the MAC address of the first network interface that is up, is not
	 * the loopback and has one.
	 * @return The address as hex pairs separated by '-', or an empty String
	 */
	public static String getActiveHardwareAddress()
	{
		try
		{
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements())
			{
				NetworkInterface ni = interfaces.nextElement();
				byte[] mac = ni.getHardwareAddress();
				if (ni.isUp() && !ni.isLoopback() && mac != null && mac.length > 0)
				{
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < mac.length; i++)
					{
						builder.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
					}
					return builder.toString();
				}
			}
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
