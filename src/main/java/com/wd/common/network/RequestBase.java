/*
 * Base for network requests made by subclasses. An onStart method stores the request settings in
 * fields and starts an AsyncTask. The task runs the call through RequestConnection on a background
 * thread and, unless parsing is off, reads responseInfo code and message and hands the JSON to the
 * callback. On the main thread, the code check picks either requestSuccess or a retry dialog, and
 * failures become user messages. Retry and cancel reuse the same stored fields.
 */
package com.wd.common.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import com.galnoro.wash.R;
import com.wd.common.exception.NetworkConnectException;
import com.wd.common.exception.NetworkForceCloseException;
import com.wd.common.exception.NetworkNotException;
import com.wd.common.exception.NetworkTimeoutException;
import com.wd.common.exception.ParseException;
import com.wd.common.exception.SdcardException;
import com.wd.common.view.CustomProgressdialog;
import com.wd.common.view.CustomTextViewDialog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 请求
 * 
 */
public class RequestBase {

	/** 更新 **/
	public final static int RequestCode_Update = 106;
	/** 操作成功 **/
	public final static int RequestCode_SUCCESS_OPERATION = 100;
	/** 对数据 异常判断 **/
	public final static int RequestCode_DATAULT = -1;

	// 执行网络请求成员变量
	private RequestConnection remoteRequester = new RequestConnection();
	/**
	 * With a null context, no progress or retry dialog is ever shown.
	 */
	protected Context context = null;
	private RequestCallback requestCallback;
	// 提示语
	protected String dialogMessage = "正在联网，请稍后...";
	// 是否显示提示
	protected boolean isShowProgressdialog = true;
	// 是否点击 back 键退出
	protected boolean isCancelDialog = true;
	// 是否清析json 数据
	protected boolean isParser = true;
	/**
	 * Set only by cancleRequest and never reset, so after cancelling, every later result on this
	 * instance is dropped.
	 */
	private boolean cancel = false;

	private final int requestGet = 0;
	private final int requestPost = 1;
	private final int requestPostFile = 2;
	private final int requestGetFile = 3;
	/**
	 * Selects the branch in onRequestTask; POST unless a starter sets another.
	 */
	private int requestType = requestPost;
	private String url = "";
	private String filePath = "";
	/**
	 * Never assigned in this class, so downloads always receive 0 for both.
	 */
	private long currentLength = 0, targetLength = 0;
	private Map<String, String> params;
	private Map<String, File> files;
	// 返回代码、返回结果
	protected int responseCode = RequestCode_DATAULT;
	protected String responseMessage = "";

	protected Context getContext() {
		return context;
	}

	/**
	 * 获取数据
	 */
	protected final void onStartTaskGet(Context context,
			RequestCallback requestCallback, String url,
			Map<String, String> params) {
		// These fields describe the latest request; startAsyncTask and the retry button both read
		// them.
		this.context = context;
		this.requestCallback = requestCallback;
		requestType = requestGet;
		this.url = url;
		this.params = params;
		startAsyncTask();
	}

	/**
	 * 获取数据
	 */
	protected final void onStartTaskPost(Context context,
			RequestCallback requestCallback, String url,
			Map<String, String> params) {
		this.context = context;
		this.requestCallback = requestCallback;
		requestType = requestPost;
		this.url = url;
		this.params = params;
		startAsyncTask();
	}

	/**
	 * 获取数据
	 */
	protected final void onStartTaskPostFile(Context context,
			RequestCallback requestCallback, String url,
			Map<String, String> params, Map<String, File> files) {
		this.context = context;
		this.requestCallback = requestCallback;
		requestType = requestPostFile;
		this.url = url;
		this.params = params;
		this.files = files;
		startAsyncTask();
	}

	/**
	 * 获取文件
	 */
	protected final void onStartAsyncTaskGetFile(Context context,
			RequestCallback requestCallback, String url, String filePath) {
		// Downloads skip JSON parsing and the code check. The flag is not restored, so later
		// requests on this instance skip parsing too.
		isParser = false;
		this.context = context;
		this.requestCallback = requestCallback;
		requestType = requestGetFile;
		this.url = url;
		this.filePath = filePath;
		startAsyncTask();
	}

	/**
	 * 获取文件
	 */
	public final boolean onStartSyncTaskGetFile(final String url,
			final String filePath) {
		// Runs on the caller's thread with no dialog, using whatever callback an earlier starter
		// stored. It returns false only when the download throws.
		boolean result = false;
		try {
			remoteRequester.doDownloadFile(url, filePath, currentLength,
					targetLength, requestCallback);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 取消请求
	 */
	public void cancleRequest() {
		// The flag is set before the connection is cancelled, so a task that finishes meanwhile
		// reports nothing. Then the callback hears of the cancel.
		cancel = true;
		remoteRequester.cancel();
		onCancelTask();
	}

	/**
	 * 开始 AsyncTask
	 */
	private void startAsyncTask() {
		final CustomProgressdialog progressdialog;
		// Cancelling the dialog with back cancels the request, but only if isCancelDialog lets it
		// be cancelled.
		if (context != null && isShowProgressdialog) {
			progressdialog = new CustomProgressdialog(context, dialogMessage,
					isCancelDialog, true);
			progressdialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							cancleRequest();
						}
					});
		} else {
			progressdialog = null;
		}

		new AsyncTask<String, Integer, Object>() {
			private Exception myException = null;

			@Override
			protected Object doInBackground(String... params) {
				Object result = null;
				try {
					result = onRequestTask();
					if (isParser) {
						// Parsing requires the request branch to have returned a String.
						result = onParserTask((String) result);
					}
					if (requestCallback != null) {
						requestCallback.requestParserFinishedOnAysncTask(result);
					}
				} catch (Exception e) {
					myException = e;
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				// A cancelled task calls no callback; the dialog dismissal in finally is skipped
				// too.
				if (!cancel) {
					try {
						if (myException == null) {
							// Example: code 100 or 106 reaches requestSuccess; code 200 shows the
							// retry dialog and skips success.
							if (!isParser || onHandleCodeTask()) {
								onFinishTask(result);
							}
						} else {
							onFailedTask(myException);
						}
					} catch (Exception e) {
						// Exceptions thrown from requestSuccess also end up in onFailedTask.
						onFailedTask(e);
					} finally {
						if (progressdialog != null
								&& progressdialog.isShowing()) {
							progressdialog.dismiss();
						}
					}
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * 发送请求
	 */
	private Object onRequestTask() throws Exception {
		Object result = null;
		switch (requestType) {
		case requestGet:
			result = remoteRequester.doGet(url, params);
			break;
		case requestPost:
			result = remoteRequester.doPost(url, params);
			break;
		case requestPostFile:
			result = remoteRequester.doPostFile(url, params, files);
			break;
		case requestGetFile:
			result = remoteRequester.doDownloadFile(url, filePath, currentLength,
					targetLength, requestCallback);
			break;
		}
		return result;
	}

	/**
	 * 解析数据
	 */
	private Object onParserTask(String result) throws ParseException {
		// Example: {"responseInfo":{"code":"100","message":"ok"}} sets responseCode 100 and
		// responseMessage "ok". A missing key or a non-numeric code becomes a ParseException.
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("responseInfo")) {
				JSONObject jsonObjectInfo = jsonObject
						.getJSONObject("responseInfo");
				String dataStr = jsonObjectInfo.getString("code");
				if (dataStr != null && dataStr.length() > 0) {
					responseCode = Integer.parseInt(dataStr);
				}
				responseMessage = jsonObjectInfo.getString("message");
			}
			if (requestCallback != null) {
				// The callback receives the whole response object, not only responseInfo.
				return requestCallback.parserData(jsonObject);
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * 处理返回 Code
	 * 
	 * @return 返回true：处理 json 、返回 false 不处理
	 */
	private boolean onHandleCodeTask() {
		// A callback that returns true takes over, so neither success nor the dialog follows.
		if (requestCallback != null) {
			boolean isHandle = requestCallback.handleCode(responseCode,
					responseMessage);
			if (isHandle) {
				return false;
			}
		}
		// Only 106 and 100 pass; any other code, including the initial -1, shows the server
		// message in a retry dialog.
		switch (responseCode) {
		case RequestCode_Update:
		case RequestCode_SUCCESS_OPERATION:
			return true;
		default:
			showRetryDialog(responseMessage);
			return false;
		}
	}

	/**
	 * 完成
	 * 
	 * @param Object
	 *            result 解析后的数据
	 */
	private void onFinishTask(Object result) throws Exception {
		if (requestCallback != null) {
			requestCallback.requestSuccess(result);
		}
	}

	/**
	 * 请求取消
	 */
	private void onCancelTask() {
		if (requestCallback != null) {
			requestCallback.requestCancel();
		}
	}

	/**
	 * 请求失败
	 */
	private void onFailedTask(Exception e) {

		// A forced close is silent: no callback and no dialog.
		if (e instanceof NetworkForceCloseException) {
			// 强行关闭网络会回调该异常
		} else {
			String message = "";
			if (e instanceof NetworkNotException) {
				message = "无网络，请确认网络正常后重试！";
			} else if (e instanceof NetworkTimeoutException) {
				message = "网络连接超时！";
			} else if (e instanceof NetworkConnectException) {
				// 网络出现问题
				message += e.getMessage();
			} else if (e instanceof ParseException) {
				message = "";
			} else if (e instanceof SdcardException) {
				SdcardException exception = (SdcardException) e;
				// Error code 3 gets the full-storage-card text; every other code gets an empty
				// message.
				if (exception.getErrorCode() == 1) {
					message = "";
				} else if (exception.getErrorCode() == 3) {
					message = "存储卡已满！";
				} else {
					message = "";
				}
			} else {
				message = "";
			}
			if (requestCallback != null) {
				// Returning true keeps the retry dialog from showing.
				boolean isHandle = requestCallback.requestFailed(message);
				if (isHandle) {
					return;
				}
			}
			showRetryDialog(message);
		}

	}

	/**
	 * 请求异常 提示框
	 */
	private final void showRetryDialog(String message) {
		if (context != null) {
			final CustomTextViewDialog dialog = new CustomTextViewDialog(context);
			dialog.setTitle(R.string.connect_message);
			dialog.setMessage(message);
			dialog.setCertainButton(R.string.retry, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Retry reruns the task with the settings stored by the last starter.
					startAsyncTask();
				}
			});
			dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// The request has already finished, so this only notifies the callback.
					onCancelTask();
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						onCancelTask();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}
	}

}
