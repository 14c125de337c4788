/*
 * Signals that no network is available, with a fixed detail message.
 */
package com.wd.common.exception;

/**
 * 网络异常
 */
public class NetworkNotException extends CustomException {
	private static final long serialVersionUID = 1L;

	public NetworkNotException() {
		super("NetworkNotAvailableException");
	}

}
