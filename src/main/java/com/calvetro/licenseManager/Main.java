/*
 * Entry point that exits at once with status 0.
 */
package com.calvetro.licenseManager;

public class Main
{
	public Main()
	{
	}

	public static void main(String args[])
	{
		System.exit(0);
	}
}
