/*
 * Fetches the list of named domains and passes it to a RequestListener. The constructor builds the
 * URL and starts a POST with this object as the callback, so creating the object is what sends the
 * request. parserData turns the response JSON into DomainInfo objects, and the success and failure
 * callbacks forward to the listener.
 */
package com.wd.request;

import android.content.Context;

import com.wd.common.network.RequestBase;
import com.wd.common.network.RequestCallback;
import com.wd.common.utils.Tools;
import com.wd.model.DomainInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainRequest extends RequestBase implements RequestCallback {

	private RequestListener listener;

	public DomainRequest(Context context, RequestListener listener) {
		// Unlike the other requests here, the base address comes from Tools.getDomain() rather
		// than Tools.getApiAddress().
		String url = Tools.getDomain() + "/api/get_domain_list/";
		// Stored before the request starts, because requestSuccess and requestFailed both
		// dereference it.
		this.listener = listener;
		onStartTaskPost(context, this, url, null);
	}
	

	@Override
	public Object parserData(JSONObject jsonObject) throws JSONException {
		// Only the success code produces a list; any other response code returns null instead.
		if (responseCode == RequestCode_SUCCESS_OPERATION) {
			JSONArray newlistJson = jsonObject.getJSONArray("domainList");
			List list = new ArrayList<DomainInfo>();
			// Each element must be a JSON object with "name" and "domain". One missing key throws
			// JSONException and no partial list is returned. A two-element array gives a two-item
			// list in server order.
			for (int i = 0; i < newlistJson.length(); i++) {
				JSONObject cJson = (JSONObject) newlistJson.opt(i);
				DomainInfo info = new DomainInfo();
				info.setName(cJson.getString("name"));
				info.setDomain(cJson.getString("domain"));
				list.add(info);
			}
			// Returned as a raw List, so the listener must cast it to List<DomainInfo> itself.
			return list;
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
