// Stand-in for Millennial Media's MMException: why a request failed, with its error code.
package com.millennialmedia.android;

public class MMException extends Exception {
	private final int code;

	MMException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
