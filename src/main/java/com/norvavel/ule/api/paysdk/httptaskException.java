/*
 * Checked exception, with an optional message, for failures in an HTTP task; connect catches it
 * and stores its message as an error.
 */
package com.norvavel.ule.api.paysdk;

/**
 * http连接遇到的错误
 *
 */
public class httptaskException extends Exception {
	private static final long serialVersionUID = 1L;

	public httptaskException() {
	}

	public httptaskException(String _Message) {
		super(_Message);
	}
}
