package com.melterio.calculator.piece.network.networkframe.bean;

import android.graphics.Bitmap;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body that compresses a bitmap to JPEG while the request is written. A null bitmap fails
 * in writeTo, so the error reaches the callback instead of the caller.
 */
public class BitmapRequestBody extends RequestBody {

    private final Bitmap mBitmap;

    public BitmapRequestBody(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/jpeg");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (mBitmap == null) {
            throw new IOException("bitmap is null");
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, sink.outputStream());
    }
}
