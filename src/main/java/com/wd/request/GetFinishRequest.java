/*
 * Marks an order as finished by sending the order id, a notice and a caller-supplied map of files
 * through onStartTaskPostFile. The outcome is relayed to a RequestListener. parserData reads
 * nothing from the response and always returns null.
 */
package com.wd.request;

import android.content.Context;

import com.wd.common.network.RequestBase;
import com.wd.common.network.RequestCallback;
import com.wd.common.utils.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFinishRequest extends RequestBase implements RequestCallback {

	private RequestListener listener;

	public GetFinishRequest(Context context, String orderId, String notice,
			Map<String, File> fileParams, RequestListener listener) {
		String url = Tools.getApiAddress() + "/api/take_finish/";
		this.listener = listener;
		Map<String, String> params = new HashMap<String, String>();
		// Both values go in exactly as given. HashMap accepts null values, so a null orderId or
		// notice is not rejected here.
		params.put("orderId", orderId);
		params.put("notice", notice);
		// The file map is passed through unchanged, so the caller chooses its keys.
		onStartTaskPostFile(context, this, url, params, fileParams);
	}
	@Override
	public Object parserData(JSONObject jsonObject) throws JSONException {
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
