package com.allaria.globalexchange.utils;

public class HideStringUtils
{
	public static String getFakeInfo(String orig)
	{
		String namePart = orig;

		if (!orig.contains("@"))
		{
			namePart = orig.substring(0, orig.length());
		}
		else
		{
			namePart = orig.substring(0, orig.indexOf("@"));
		}

		String replacement = namePart.replaceAll("(.+).{4}", "$1\\*\\*\\*\\*");
		if (namePart.equals(replacement))
		{
			// Parts of 2 to 4 characters get only the last character masked; a 1-character part is
			// left as is.
			replacement = namePart.replaceAll("(.*).", "$1\\*");
		}
		// Only the leading part is replaced, so a repeat of it after '@' stays as it is.
		replacement = replacement + orig.substring(namePart.length());

		return replacement;
	}
}
