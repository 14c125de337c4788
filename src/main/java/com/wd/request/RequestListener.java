package com.wd.request;

/**
 * Callback pair used by every request in this package. The requests here pass the error message
 * string to failBack.
 */
public interface RequestListener {
	public void successBack(Object object);
	public void failBack(Object object);
}
