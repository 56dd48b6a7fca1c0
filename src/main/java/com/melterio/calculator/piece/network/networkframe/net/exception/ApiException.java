package com.melterio.calculator.piece.network.networkframe.net.exception;

/**
 * A failed request as the callbacks see it: errorInfo.error is the text to show.
 */
public class ApiException extends RuntimeException {

    public ErrorInfo errorInfo;

    public ApiException(Throwable cause, int code, String error) {
        super(error, cause);
        errorInfo = new ErrorInfo();
        errorInfo.code = code;
        errorInfo.error = error == null ? "" : error;
    }

    public static class ErrorInfo {
        public int code;
        public String error;
    }
}
