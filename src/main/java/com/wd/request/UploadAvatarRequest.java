/*
 * Uploads the files in the caller's map to the avatar endpoint with no text fields. It parses
 * nothing from the response and forwards success or failure to the RequestListener.
 */
package com.wd.request;

import android.content.Context;

import com.wd.common.network.RequestBase;
import com.wd.common.network.RequestCallback;
import com.wd.common.utils.Tools;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAvatarRequest extends RequestBase implements RequestCallback {

	private RequestListener listener;

	public UploadAvatarRequest(Context context, Map<String, File> params,
			RequestListener listener) {
		String url = Tools.getApiAddress() + "/api/upload_avatar/";
		this.listener = listener;
		// null takes the place of the text parameters that GetFinishRequest sends, so the file map
		// is the only payload.
		onStartTaskPostFile(context, this, url, null, params);
	}
	@Override
	public Object parserData(JSONObject jsonObject) throws JSONException {
		// The response body is ignored, so callers get no data back beyond success or failure.
		return null;
	}

	@Override
	public boolean requestFailed(String errorMsg) {
		listener.failBack(errorMsg);
		return false;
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
