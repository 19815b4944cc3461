package com.dorlato.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not a test): Android launches MainActivity with the launcher intent, then this plays
 * the game's part. Each line of the calls file, "MethodName" or "MethodName {json}", is called by
 * name on the activity as Unity does, and every message that comes back to the game is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	/**
	 * Count of Unity log lines already printed, so each print shows only the new ones.
	 */
	private int printed = 0;

	public static void main(String[] args)
	{
		// JUnitCore builds the test class itself and passes it no arguments, so the calls file
		// path in args[0] travels as a system property.
		System.setProperty("game.calls", args[0]);
		Result result = new JUnitCore().run(GameStart.class);
		for (Failure failure : result.getFailures())
		{
			System.err.println(failure.getTrace());
		}
		// Exit code 1 on any failure, so a calling script can tell.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception
	{
		List<String> calls = Files.readAllLines(Paths.get(System.getProperty("game.calls")), StandardCharsets.UTF_8);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity activity = controller.get();
		printGameMessages();
		for (String line : calls)
		{
			line = line.trim();
			if (line.isEmpty())
			{
				continue;
			}
			System.out.println("> " + line);
			// Only the first space splits. The rest, spaces included, is the one String argument.
			// A name with no matching public method throws and ends the run.
			int space = line.indexOf(' ');
			if (space < 0)
			{
				MainActivity.class.getMethod(line).invoke(activity);
			} else
			{
				MainActivity.class.getMethod(line.substring(0, space), String.class).invoke(activity, line.substring(space + 1).trim());
			}
			// Runs the work each call posted to the main looper, so its answers are logged before
			// they are printed.
			shadowOf(Looper.getMainLooper()).idle();
			printGameMessages();
		}
		controller.pause().stop().destroy();
		printGameMessages();
	}

	private void printGameMessages()
	{
		List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
		for (; printed < messages.size(); printed++)
		{
			System.out.println("  " + messages.get(printed).msg);
		}
	}
}
