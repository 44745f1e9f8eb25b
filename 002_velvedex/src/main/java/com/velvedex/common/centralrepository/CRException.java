package com.velvedex.common.centralrepository;

/**
 * A failure of a central repository file operation (add, check in, check out, delete and the
 * like), reported to the client with a message for the user and, where known, an error code.
 */
public class CRException extends Exception {
	private int errorCode = 0;

	public CRException(String message) {
		super(message);
	}

	public CRException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
