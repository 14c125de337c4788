/*
 * Checks with the server for a newer app build. When the response carries the update code, it
 * builds an UpdateInfo from the "updateInfo" object. The constructor never clears
 * isShowProgressdialog, so this request runs with the inherited setting. Failures reach the
 * listener like the other requests, but requestFailed returns a different flag.
 */
package com.wd.request;

import android.content.Context;

import com.wd.common.network.RequestBase;
import com.wd.common.network.RequestCallback;
import com.wd.common.utils.Tools;
import com.wd.common.utils.ToolsPreferences;
import com.wd.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequest extends RequestBase implements RequestCallback {

	private RequestListener listener;

	public UpdateRequest(Context context, RequestListener listener) {
		String url = Tools.getApiAddress() + "/api/update/";
		this.listener = listener;
		onStartTaskPost(context, this, url, null);
	}

	@Override
	public Object parserData(JSONObject jsonObject) throws JSONException {
		// 106 signals that an update is available
		if (responseCode == RequestCode_Update) {
			JSONObject json = jsonObject.getJSONObject("updateInfo");
			UpdateInfo info = new UpdateInfo();
			// Only the download address and the description are read from the response. The
			// version string and forced flag keep their UpdateInfo defaults of "" and 0.
			info.setAppurl(json.getString("updateUrl"));
			info.setVersiondesc(json.getString("updateMessage"));
			// Preferences are written only when the forced flag is 1. Otherwise the info is
			// returned without being stored.
			if (info.getIsforced() == 1) {
				ToolsPreferences.setPreferences("lastversion",
						info.getLastversion());
				ToolsPreferences.setPreferences("appurl", info.getAppurl());
				ToolsPreferences.setPreferences("versiondesc",
						info.getVersiondesc());
				ToolsPreferences.setPreferences("isforced", info.getIsforced());
			}
			return info;
		} else {
			// Any other response code, including the success code, yields null.
			return null;
		}
	}

	@Override
	public boolean requestFailed(String errorMsg) {
		listener.failBack(errorMsg);
		// Returns true after notifying the listener, where every other request here returns false.
		// The code that invokes this callback decides what the flag changes.
		return true;
	}

	@Override
	public void requestSuccess(Object object) {
		listener.successBack(object);
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean handleCode(int responseCode, String responseMessage) {
		return false;
	}

	@Override
	public void uploadProgress(long totalSize, long currentSize) {

	}

	@Override
	public void requestParserFinishedOnAysncTask(Object object) {

	}

}
