package com.allaria.globalexchange.utils;

public class HideStringUtils
{
	public static String getFakeInfo(String orig)
	{
		String md5Str = orig;

		if (!orig.contains("@"))
		{
			md5Str = orig.substring(0, orig.length());
		}
		else
		{
			md5Str = orig.substring(0, orig.indexOf("@"));
		}

		String replacement = md5Str.replaceAll("(.+).{4}", "$1\\*\\*\\*\\*");
		if (md5Str.equals(replacement))
		{
			// Parts of 2 to 4 characters get only the last character masked; a 1-character part is
			// left as is.
			replacement = md5Str.replaceAll("(.*).", "$1\\*");
		}
		// Only the leading part is replaced, so a repeat of it after '@' stays as it is.
		replacement = replacement + orig.substring(md5Str.length());

		return replacement;
	}
}
