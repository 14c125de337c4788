/*
 * Storage exception that carries a numeric errorCode beside its message. writeFailed picks code 3
 * or 2 from the target folder's usable space.
 */
package com.wd.common.exception;

import java.io.File;
import java.io.IOException;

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

	/**
	 * 写入 folder 失败：空间不足（可用空间小于要写的长度）时为 3，其余为 2
	 */
	public static SdcardException writeFailed(File folder, long length, IOException e) {
		// Example: writing 100 bytes with 40 usable gives 3, and a folder that does not exist
		// always gives 2.
		return new SdcardException(folder.exists()
				&& folder.getUsableSpace() < length ? 3 : 2, e.getMessage());
	}

	public int getErrorCode() {
		return errorCode;
	}
}
