package com.wd.common.exception;

/**
 * 存储卡异常。errorCode：1 存储卡不可用，2 写入失败，3 存储卡已满
 */
public class SdcardException extends CustomException {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	public SdcardException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
