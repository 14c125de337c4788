/*
 * Wraps any error raised while RequestBase parses a JSON response.
 */
package com.wd.common.exception;

/**
 * 解析数据异常
 */
public class ParseException extends CustomException {
	private static final long serialVersionUID = 1L;

	public ParseException(Throwable cause) {
		super(cause);
	}

}
