/*
 * Test stubs for the Lua bridge: each parses {"str": ...}, logs the value and replies with a fixed
 * {"param": ...} through MainActivity.CallLua.
 */
package com.dorlato.sdk;

import android.util.Log;

import org.json.JSONObject;

public class  TestUtil
{
	public MainActivity activity;
	public  TestUtil(MainActivity mainActivity)
	{
		activity =  mainActivity;
		Log.e("minigame_sdk", "TestUtil Init:");
	}

	/**
	 * Static, so it needs no TestUtil instance. The inner catch uses its own tag, which separates
	 * a failure while building or sending the reply from a failure to parse json_str.
	 */
	public static void Test1(MainActivity activity,String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String s_str = jsonObject.getString("str");
			Log.e("minigame_sdk", "Test1:"+s_str);
			JSONObject jsonNode = new JSONObject();
			try
			{
				jsonNode.put("param","test1 result");
				MainActivity.CallLua("OnTest1",jsonNode);
			}
			catch (Exception ex)
			{
				MainActivity.CatchError("minigame_sdk Test11",ex);
			}
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("minigame_sdk Test1",ex);
		}
	}
	public void Test2(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String s_str = jsonObject.getString("str");
			Log.e("minigame_sdk", "Test2:"+s_str);
			JSONObject jsonNode = new JSONObject();
			try
			{
				jsonNode.put("param","test2 result");
				MainActivity.CallLua("OnTest2",jsonNode);
			}
			catch (Exception ex)
			{
				MainActivity.CatchError("minigame_sdk Test22",ex);
			}
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("minigame_sdk Test2",ex);
		}
	}
}
