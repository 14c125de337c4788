/*
 * Checked exception for a failed connection or an HTTP error status, carrying only a message.
 */
package com.wd.common.exception;

/**
 * 网络连接异常（连接被拒绝、服务器返回错误状态等），message 会显示在重试提示框中
 */
public class NetworkConnectException extends CustomException {
	private static final long serialVersionUID = 1L;

	public NetworkConnectException(String detailMessage) {
		super(detailMessage);
	}
}
