/*
 * Signals a network timeout, with a fixed detail message for callers.
 */
package com.wd.common.exception;

/**
 * 网络异常
 */
public class NetworkTimeoutException extends CustomException {
	private static final long serialVersionUID = 1L;

	public NetworkTimeoutException() {
		super("NetworkTimeoutException");
	}
}
