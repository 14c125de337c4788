/*
 * Sends a password change as a POST as soon as it is constructed and passes the outcome to a
 * RequestListener. On success, successBack gets the null that parserData returns; on failure,
 * failBack gets the error text.
 */
package com.wd.request;

import android.content.Context;

import com.wd.common.network.RequestBase;
import com.wd.common.network.RequestCallback;
import com.wd.common.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the old and the new password to the modify_password endpoint.
 */
public class ModifyPasswordRequest extends RequestBase implements RequestCallback {

	private RequestListener listener;

	/**
	 * The listener is assigned before onStartTaskPost, because the callbacks below use it once the
	 * task has been started. The URL is the base from Tools.getApiAddress with
	 * /api/modify_password/ appended.
	 */
	public ModifyPasswordRequest(Context context, String oldPassword, String newPassword, RequestListener listener) {
		String url = Tools.getApiAddress() + "/api/modify_password/";
		this.listener = listener;
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		onStartTaskPost(context, this, url, params);
	}

	@Override
	public Object parserData(JSONObject jsonObject) throws JSONException {
		// The response carries only its code and message, so the listener gets null on success.
		return null;
	}

	@Override
	public boolean requestFailed(String errorMsg) {
		// The error text is handed on unchanged, so callers show whatever message the request
		// layer produced.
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
