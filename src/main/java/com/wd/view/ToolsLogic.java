/*
 * Static helpers for navigation and notifications. They open the login screen in place of the
 * calling activity, open BrowserActivity with a URL, and post a local notification for a push
 * message that leads back to MainActivity.
 */
package com.wd.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galnoro.wash.R;
import com.wd.model.PushInfo;

public class ToolsLogic
{
	/**
	 * 打开登陆
	 * */
	public static void openLogin(Activity activity)
	{
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			// Finishing the caller keeps the previous screen off the back stack.
			activity.finish();
	}

	public static void openBrowser(Activity activity,String url)
	{
		
		Intent intent = new Intent(activity,BrowserActivity.class);
		Bundle bundle = new Bundle();
		// The URL is passed as the "browser_url" extra.
		bundle.putString("browser_url", url);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 显示（本地）推送提示，格式：[Notification]
	 * Notification的常见结构：属性：title,text,data  气泡提示：ticker 显示：icon
	 * */
	public static void showPushNotifiction(Context context, PushInfo pushinfo)
	{
		NotificationManager m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification m_Notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.app_name), System.currentTimeMillis());
		m_Notification.defaults = Notification.DEFAULT_SOUND;
		// 关于flag，在平时开发设置Notification时，FLAG_AUTO_CANCEL与FLAG_NO_CLEAR这两个属性就已经够我们常用了。
		// 我们更习惯用FLAG_AUTO_CANCEL表示能够点击Notification后能够将其清除，但是一般会加入pendingintent来触发消息， 目的主要是当用户点击后立即清除通知。
		// 而FLAG_NO_CLEAR往往只是将Notification设置成不能被用户直接从手机方面清除，而只能由应用程序删除，往往可以通过下面的代码删除已经发送的某个消息。
		m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		Intent m_Intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP clears any activities above an existing MainActivity instead of stacking a new
		// copy on top of them.
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		Bundle bundle = new Bundle();
		String type = pushinfo.getType();
			// The push type is carried as the intent's data URI under the fixed action "type". The
			// attached ServiceBundle is empty.
			m_Intent.setAction("type");
			m_Intent.setData(Uri.parse(type));
		m_Intent.putExtra("ServiceBundle", bundle);
	
		// Request code 0 with FLAG_UPDATE_CURRENT means each new notification reuses the same
		// PendingIntent and replaces its extras.
		PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

		String title = context.getString(R.string.app_name);
		String content = pushinfo.getTitle();
		
		m_Notification.setLatestEventInfo(context, title, content, m_PendingIntent);
		
		// A fixed id makes each push notification replace the previous one instead of adding
		// another.
		m_NotificationManager.notify(1001010, m_Notification);
	}
}
