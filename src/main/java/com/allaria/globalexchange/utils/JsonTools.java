/*
 * Wraps fastjson parsing and serializing in a lazily created shared instance. Whichever
 * getInstance overload runs first decides whether a Context is stored; later calls return that
 * same object. Each parse method logs the raw JSON and returns null on any exception, so callers
 * must check for null.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

public class JsonTools
{
	private Context context;
	private static JsonTools instance;

	public static JsonTools getInstance()
	{

		if (instance == null)
		{
			synchronized (JsonTools.class)
			{
				if (instance == null)
				{
					synchronized (JsonTools.class)
					{
						instance = new JsonTools();
					}
				}
			}
		}
		return instance;
	}

	/**
	 * A context passed after the instance already exists is ignored.
	 */
	public static JsonTools getInstance(Context context)
	{

		if (instance == null)
		{
			synchronized (JsonTools.class)
			{
				if (instance == null)
				{
					synchronized (JsonTools.class)
					{
						instance = new JsonTools(context);
					}
				}
			}
		}
		return instance;
	}

	private JsonTools(Context context)
	{
		this.context = context;
	}

	private JsonTools()
	{
	}

	/**
	 * 解析json数据，并返回一个javabean
	 */
	public <T> T parseObject(String json, Class<T> clazz)
	{
		// Stays null if parsing throws, which is the only failure signal the caller gets.
		T t = null;
		try
		{
			DebugLog.e("网络返回:=======" + json);
			t = JSON.parseObject(json, clazz);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e("json解析：" + json);
			DebugLog.e("json数据有误：" + e.getMessage());
		}
		return t;
	}

	public <T> T parseObject(String json, Type clazz)
	{
		T t = null;
		try
		{
			DebugLog.e("网络返回:=======" + json);
			t = JSON.parseObject(json, clazz);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e("json解析：" + json);
			DebugLog.e("json数据有误：" + e.getMessage());
		}
		return t;
	}

	/**
	 * 返回的是泛型集合List
	 */
	public <T> List<T> parseArray(String json, Class<T> clazz)
	{
		List<T> t = null;
		try
		{
			DebugLog.e("网络返回:=======" + json);
			t = JSON.parseArray(json, clazz);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.e("json解析：" + json);
			DebugLog.e("json数据有误：" + e.getMessage());
		}
		return t;
	}

	/**
	 * Converts to fastjson's JSON tree and then to text; any exception in either step gives null.
	 */
	public String toJSON(Object a)
	{
		String json = null;
		try
		{
			json = JSON.toJSON(a).toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}
}
