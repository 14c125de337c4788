package com.wd.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.wd.common.utils.ToolsPreferences;
import com.wd.model.PushInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's custom messages. The title is the message's title and the type
 * ("get" or "send") comes from its extras, e.g. {"type":"send"}. The type is kept in the
 * preference pushType, which MainActivity reads on resume to open that tab, and the
 * notification is posted.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			PushInfo info = new PushInfo();
			info.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
			try {
				JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
				info.setType(extra.getString("type"));
			} catch (JSONException e) {
				// Without a type the message is still shown; it opens no tab.
				e.printStackTrace();
			}
			ToolsPreferences.setPreferences("pushType", info.getType());
			ToolsLogic.showPushNotifiction(context, info);
		}
	}
}
