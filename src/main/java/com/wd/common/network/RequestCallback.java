/*
 * Lists the hooks RequestBase calls during one request: parsing, a background notice, the code
 * check, and then success, failure or cancel. A boolean hook that returns true takes over from
 * RequestBase's default handling.
 */
package com.wd.common.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface RequestCallback {

	/**
	 * 解析数据
	 */
	public Object parserData(JSONObject jsonObjectInfo) throws JSONException;

	/**
	 * 解析完数据后回调
	 */
	public void requestParserFinishedOnAysncTask(Object object);

	/**
	 * 处理Code
	 * 
	 * @return 返回true 不执行该函数
	 */
	public boolean handleCode(int Code, String message);

	/**
	 * 请求成功
	 */
	public void requestSuccess(Object object);

	/**
	 * 请求失败
	 * 
	 * @return 返回true 不执行该函数
	 */
	public boolean requestFailed(String message);

	/**
	 * 用户取消请求
	 */
	public void requestCancel();

	/**
	 * 写入文件后。返回具体的进度
	 */
	public void uploadProgress(long currentLength, long targetLength);

}
