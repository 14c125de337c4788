/*
 * Sends a login POST with the phone number and password to the API's /api/login/ path and passes
 * the result to a RequestListener. The constructor starts the request at once and registers this
 * object as the RequestCallback. requestFailed hands the failure text to failBack, and
 * requestSuccess hands its object to successBack. parserData turns a successful JSON reply into a
 * saved UserInfo.
 */
package com.wd.request;

import android.content.Context;

import com.wd.common.network.RequestBase;
import com.wd.common.network.RequestCallback;
import com.wd.common.utils.Tools;
import com.wd.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginRequest extends RequestBase implements RequestCallback{

	/**
	 * Set in the constructor before the request starts. The failure and success callbacks use it
	 * without a null check.
	 */
	private RequestListener listener = null;
	public UserLoginRequest(Context context,String phoneNumber,String password,RequestListener requestListener){
		String url = Tools.getApiAddress() + "/api/login/";
		listener  = requestListener;
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("phoneNumber", phoneNumber);
		mapParam.put("password", password);
		this.onStartTaskPost(context, this, url, mapParam);
	}

	@Override
	public boolean requestFailed(String failedInfo)
	{
		listener.failBack(failedInfo);
		return false;
	}

	@Override
	public void requestSuccess(Object obj)
	{
		listener.successBack(obj);
	}

	@Override
	public void requestCancel()
	{
	}

	@Override
	public void uploadProgress(long amount, long total)
	{
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object obj)
	{
	}

	@Override
	public boolean handleCode(int code, String message)
	{
		return false;
	}

	@Override
	public Object parserData(JSONObject jsonObj) throws JSONException
	{
		UserInfo info  = null;
		// Any other response code skips parsing and returns null. getJSONObject and getString
		// throw JSONException if the reply lacks userInfo or any of the five fields read below.
		if(responseCode == RequestCode_SUCCESS_OPERATION){
			JSONObject objInfo = jsonObj.getJSONObject("userInfo");
			info  = new UserInfo();
			info.setNickname(objInfo.getString("nickname"));
			info.setUsername(objInfo.getString("username"));
			info.setPhone(objInfo.getString("phone"));
			info.setTakeNum(objInfo.getString("takeNum"));
			info.setSendNum(objInfo.getString("sendNum"));
			info.save();
		}
		return info;
	}

}
