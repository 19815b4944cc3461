/*
 * Bridges Android share and view intents with the Lua side in both directions. OnCreate reads the
 * intent that launched the activity and forwards shared text, or the path of a single shared
 * image, to Lua through MainActivity.CallLua. Each public method takes a JSON string, reads its
 * keys with getString, and starts a chooser, view or dial activity on the held MainActivity. Image
 * sharing first copies the file into the system image store through insertImageToSystem, and all
 * failures go to MainActivity.CatchError instead of being thrown.
 */
package com.dorlato.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileNotFoundException;

import org.json.JSONObject;

public class OriginalShare
{
	public MainActivity activity;
	public OriginalShare(MainActivity mainActivity)
	{
		activity = mainActivity;
		Log.e("minigame_sdk", "OriginalShare Init:");
	}
	public void OnCreate()
	{
		// Get intent, action and MIME type
		Intent intent = activity.getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				dealTextMessage(intent); // 处理文字信息
			} else if (type.startsWith("image/")) {
				dealPicStream(intent); // 处理图片
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
				&& type != null) {
			if (type.startsWith("image/")) {
				dealMultiplePicStream(intent); // 处理多张图片
			}
		}
	}
	/**
	 * Sends {"share": text, "title": title} to Lua as OnTextMessage. A missing extra comes back
	 * null, and Android's JSONObject.put removes a null value, so Lua may get an object without
	 * that key.
	 */
	void dealTextMessage(Intent intent)
	{
		// Handle text being sent
		String s_share_text = intent.getStringExtra(Intent.EXTRA_TEXT);
		String s_share_title = intent.getStringExtra(Intent.EXTRA_TITLE);
		try
		{
			JSONObject jsonNode = new JSONObject();
			jsonNode.put("share", s_share_text);
			jsonNode.put("title", s_share_title);
			MainActivity.CallLua("OnTextMessage", jsonNode);
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("dealTextMessage",ex);
		}
	}
	void dealPicStream(Intent intent)
	{
		// Handle single image being sent
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		try
		{
			String url_path = imageUri.getPath();
			JSONObject jsonNode = new JSONObject();
			jsonNode.put("path", url_path);
			MainActivity.CallLua("OnPicStream", jsonNode);
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("dealPicStream",ex);
		}
	}
	void dealMultiplePicStream(Intent intent) {
		intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}

	/**
	 * Both "text" and "title" must be present, because getString throws on a missing key and no
	 * chooser then opens; the title heads the chooser.
	 */
	public void ShareText(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
 			String s_str = jsonObject.getString("text");
			String title = jsonObject.getString("title");

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, s_str);
			// 设置分享的数据类型
			sendIntent.setType("text/plain");
			// 开启分享
			activity.startActivity(Intent.createChooser(sendIntent, title));
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("ShareText",ex);
		}

	}
	/**
	 * Needs the keys "image" (a file path), "title" and "url", since getString throws on any
	 * missing one. The image-store URI string is parsed as the stream; a null string makes
	 * Uri.parse throw into CatchError.
	 */
	public void ShareImage(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
  			String s_path = jsonObject.getString("image");
			String title = jsonObject.getString("title");
			jsonObject.getString("url");
			String s_url = insertImageToSystem(s_path);
 			Intent imageIntent = new Intent(Intent.ACTION_SEND);
			imageIntent.setType("image/*");
 			imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(s_url));
 			activity.startActivity(Intent.createChooser(imageIntent, title));
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("ShareImage",ex);
		}
	}
	/**
	 * The "url" value is both the data of an ACTION_VIEW intent, typed text/plain, and the target
	 * of the chooser titled "title"; "text" goes in EXTRA_TEXT.
	 */
	public void ShareLink(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String s_str = jsonObject.getString("text");
			String title = jsonObject.getString("title");
			String s_url = jsonObject.getString("url");

 			Uri content_url = Uri.parse(s_url);
			Intent sendIntent = new Intent(Intent.ACTION_VIEW,content_url);

			sendIntent.putExtra(Intent.EXTRA_TEXT, s_str);
			// 设置分享的数据类型
			sendIntent.setDataAndType(content_url, "text/plain");
			// 开启分享
			activity.startActivity(Intent.createChooser(sendIntent, title));
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("ShareText",ex);
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; {"number": "12345"} becomes
	 * tel:12345.
	 */
	public void CallNumber(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String s_number = jsonObject.getString("number");

			Intent intent;
			Uri uri = Uri.parse( "tel:" + s_number);
 			intent = new Intent(Intent.ACTION_DIAL,uri);
			activity.startActivity(intent);
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("xxxxx",ex);
		}
	}

	/**
	 * No chooser: the system picks the ACTION_VIEW handler for the URL itself.
	 */
	public void ShowHtml(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String s_url = jsonObject.getString("url");

			Uri uri = Uri.parse(s_url);
 			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			activity.startActivity(intent);
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("xxxxx",ex);
		}
	}

	public void ShareUrl(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String s_url = jsonObject.getString("url");
			String title = jsonObject.getString("title");
			String subject = jsonObject.getString("text");


			Uri uri = Uri.parse(s_url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			intent.setDataAndType(uri, "text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, s_url);
			activity.startActivity(Intent.createChooser(intent, title));
 		}
		catch (Exception ex)
		{
			MainActivity.CatchError("xxxxx",ex);
		}
	}
	/**
	 * Targets the explicit component named by "pack" and "target"; path, title, text, sub_ject,
	 * pack and target are all required. A fixed description joined with a fixed URL goes under
	 * "Kdescription" and again under "Kdescription" plus the current milliseconds, a key that
	 * changes on each call.
	 */
	public void ShareWeChat(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String s_path = jsonObject.getString("path");
			String title = jsonObject.getString("title");
			String s_text = jsonObject.getString("text");
			String subject = jsonObject.getString("sub_ject");
			String pack = jsonObject.getString("pack");
			String target = jsonObject.getString("target");

			ComponentName componentName = new ComponentName(pack, target);

			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.setAction(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("image/*");   //微信
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(insertImageToSystem(s_path)));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, s_text);

			String share_description = "发现了一个好玩的游戏";
			String share_target_url = "https://www.baidu.com/";
			intent.putExtra("Kdescription", share_description + share_target_url);
			intent.putExtra("Kdescription"+System.currentTimeMillis(), share_description + share_target_url);


			activity.startActivity(Intent.createChooser(intent, title));
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("xxxxx",ex);
		}
	}
	public void ShareWeChatText(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String title = jsonObject.getString("title");
			String s_text = jsonObject.getString("text");
			String subject = jsonObject.getString("sub_ject");
			String pack = jsonObject.getString("pack");
			String target = jsonObject.getString("target");
			String not_flags = jsonObject.getString("not_flages");

			ComponentName componentName = new ComponentName(pack, target);

			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.setAction(Intent.ACTION_SEND);
			// Any value other than exactly "true" sets FLAG_ACTIVITY_NEW_TASK, so "false" and ""
			// both set it.
			if(!not_flags.equals("true"))
			{
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, s_text);

			String share_description = "发现了一个好玩的游戏";
			String share_target_url = "https://www.baidu.com/";
			intent.putExtra("Kdescription", share_description + share_target_url);
			intent.putExtra("Kdescription"+System.currentTimeMillis(), share_description + share_target_url);


			activity.startActivity(Intent.createChooser(intent, title));
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("xxxxx",ex);
		}
	}
	public void ShareApp(String json_str)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json_str);
			String title = jsonObject.getString("title");
			// text, sub_ject and not_flages are read only so that a missing key throws and aborts
			// the share.
			jsonObject.getString("text");
			jsonObject.getString("sub_ject");
			String pack = jsonObject.getString("pack");
			String target = jsonObject.getString("target");
			jsonObject.getString("not_flages");

			ComponentName componentName = new ComponentName(pack, target);

			Intent intent = new Intent();
			intent.setComponent(componentName);

			intent.setAction(Intent.ACTION_SEND);

			intent.setType("text/plain");
			// setClassName replaces the component built from pack and target, so the intent goes
			// to the fixed class given here.
			intent.setClassName("com.ids2.mb2", "com.dorlato.sdk.MainActivity");
			String share_description = "发现了一个好玩的游戏";
			String share_target_url = "https://www.baidu.com/";
			intent.putExtra("Kdescription",share_description + share_target_url);
			activity.startActivity(Intent.createChooser(intent, title));
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("xxxxx",ex);
		}
	}
	/**
	 * Returns the content URI string produced by the insert, or the empty string when the file is
	 * not found. Other insert failures can return null, which callers pass on to Uri.parse.
	 */
	private String insertImageToSystem(String path)
	{
		String url = "";
		Context context = activity.getApplicationContext();
		try
		{
			 url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, "SHARE_PIC_NAME", "你对图片的描述");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

 		return url;
	}
}
