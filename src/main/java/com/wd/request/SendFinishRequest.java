/*
 * Reports an order as delivered by posting its id. It reads nothing from the response, since
 * parserData always returns null. Success or failure is forwarded to the RequestListener.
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

public class SendFinishRequest extends RequestBase implements RequestCallback {

	private RequestListener listener;

	public SendFinishRequest(Context context, String orderId, RequestListener listener) {
		String url = Tools.getApiAddress() + "/api/send_finish/";
		this.listener = listener;
		Map<String, String> params = new HashMap<String, String>();
		// The only field sent. A null orderId is stored as null, because HashMap allows null
		// values.
		params.put("orderId", orderId);
		onStartTaskPost(context, this, url, params);
	}
	
	

	@Override
	public Object parserData(JSONObject jsonObject) throws JSONException {
		// No field of the response is parsed, whatever its response code.
		return null ;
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
