/*
 * Signals that the network was closed on purpose; RequestBase shows no message or dialog for it.
 */
package com.wd.common.exception;

/**
 * 强制关闭 网络异常
 */
public class NetworkForceCloseException extends CustomException {
	private static final long serialVersionUID = 1L;

	public NetworkForceCloseException() {
		super();
	}

	public NetworkForceCloseException(String detailMessage) {
		super(detailMessage);
	}
}
