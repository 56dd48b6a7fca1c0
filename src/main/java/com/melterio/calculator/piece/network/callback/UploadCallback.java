/*
 * Extends ServiceCallback so one object gets both the progress updates and the final result.
 */
package com.melterio.calculator.piece.network.callback;

/**
 * Callback of the upload calls, with the progress of the request body.
 */
public interface UploadCallback<T> extends ServiceCallback<T> {

    void onProgress(long currentBytes, long totalBytes);
}
