/*
 * Requests the main-page counts and parses them into a MainpageInfo. The constructor starts a
 * parameterless POST with the progress dialog flag off. parserData reads the nested "info" object,
 * and the callbacks hand the result or the error text to the listener.
 */
package com.wd.request;

import android.content.Context;

import com.wd.common.network.RequestBase;
import com.wd.common.network.RequestCallback;
import com.wd.common.utils.Tools;
import com.wd.model.MainpageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MainpageRequest extends RequestBase implements RequestCallback {

	private RequestListener listener;

	public MainpageRequest(Context context, RequestListener listener) {
		String url = Tools.getApiAddress() + "/api/mainpage/";
		this.listener = listener;
		// Cleared before the request starts, so no dialog flag is set for this background refresh.
		isShowProgressdialog = false;
		onStartTaskPost(context, this, url, null);
	}
	
	

	@Override
	public Object parserData(JSONObject jsonObject) throws JSONException {
		// Only the success code produces a MainpageInfo; any other code returns null.
		if (responseCode == RequestCode_SUCCESS_OPERATION) {
			// All three keys must be present in "info", or JSONException aborts parsing. Each
			// count is kept as text, so numeric checks are left to the caller.
			JSONObject json = jsonObject.getJSONObject("info");
			MainpageInfo info = new MainpageInfo();
			info.setNotFinishNum(json.getString("notFinishNum"));
			info.setTakeNum(json.getString("takeNum"));
			info.setSendNum(json.getString("sendNum"));
			return info;
		} else {
			return null;
		}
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
