/*
 * Base for the Robolectric tests. launch runs MainActivity through its full setup, and idle runs
 * whatever the main looper has queued. game rebuilds what the game received from log lines tagged
 * Unity, each split into a kind and a JSON body. recorder makes listener proxies that log each
 * call as text, and the @After method tears down any activity still alive.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helpers: Android starts MainActivity, and what the game got back is read from the lines
 * that UnityPlayer.UnitySendMessage logs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase
{
	protected ActivityController<MainActivity> controller;

	protected MainActivity activity;

	protected MainActivity launch(Intent intent)
	{
		// setup drives the activity through create, start and resume, so its lifecycle callbacks
		// have run by the time launch returns.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	protected MainActivity launch()
	{
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	@After
	public void destroyActivity()
	{
		// A test may already have destroyed the activity, and the teardown chain is skipped then.
		if (activity != null && !activity.isDestroyed())
		{
			controller.pause().stop().destroy();
		}
	}

	protected static void idle()
	{
		// Runs the tasks posted to the paused main looper; without it, posted work stays queued
		// and the game sees nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The params of each CallLua named name, or each CatchError of that type, in order. */
	protected static List<JSONObject> game(String name) throws JSONException
	{
		List<JSONObject> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			// Splitting on the first two spaces only keeps spaces inside the JSON intact; the
			// first word is ignored. CallLua entries yield their param, and CatchError entries
			// yield the whole message.
			String[] parts = item.msg.split(" ", 3);
			JSONObject message = new JSONObject(parts[2]);
			if (parts[1].equals("CallLua") && message.getString("func_name").equals(name))
			{
				found.add(message.getJSONObject("param"));
			} else if (parts[1].equals("CatchError") && message.getString("type").equals(name))
			{
				found.add(message);
			}
		}
		return found;
	}

	protected static JSONObject last(String name) throws JSONException
	{
		List<JSONObject> found = game(name);
		assertFalse("the game got no " + name, found.isEmpty());
		return found.get(found.size() - 1);
	}

	/** A listener of the given type that writes each call, "name[args]", into calls. */
	protected static <T> T recorder(Class<T> type, final List<String> calls)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
		{
			calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
			// Boolean methods get false because a null can't be unboxed to boolean; void and
			// object methods get null.
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		}));
	}

	/** A PNG file of random pixels, which compresses badly. */
	protected static String imageFile(String name, int width, int height) throws Exception
	{
		int[] pixels = new int[width * height];
		// A fixed seed makes the same image each run; each pixel is opaque with random RGB.
		Random random = new Random(7);
		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
