/*
 * Checked base class for the app's own exceptions. Its constructors only pass a message or a cause
 * on to Exception.
 */
package com.wd.common.exception;

/**
 * 自定义异常的基类
 */
public class CustomException extends Exception {
	private static final long serialVersionUID = 1L;

	public CustomException() {
		super();
	}

	public CustomException(String detailMessage) {
		super(detailMessage);
	}

	public CustomException(Throwable throwable) {
		super(throwable);
	}
}
