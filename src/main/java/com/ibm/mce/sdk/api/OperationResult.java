package com.ibm.mce.sdk.api;

/**
 * The outcome of an operation sent to the server: success, the HTTP code (-1 when nothing was
 * answered), a message and the exception that ended it, if any.
 */
public class OperationResult {
	public static final String COPYRIGHT = Constants.COPYRIGHT;

	private final boolean success;
	private final int responseCode;
	private final String message;
	private final Exception error;

	public OperationResult(boolean success, int responseCode, String message, Exception error) {
		this.success = success;
		this.responseCode = responseCode;
		this.message = message;
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "OperationResult{success=" + success + ", code=" + responseCode + ", message=" + message + "}";
	}
}
