/*
 * Stands in for the image editor's com.vachel.editor.util.BitmapManager (the editor is not served
 * by any registry here). Own code written from this app's callers; it holds only the members this
 * app calls.
 */
package com.vachel.editor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds decoded pictures by key, the key being the picture file's path. Called from the main
 * thread and from upload callbacks, hence synchronized.
 */
public class BitmapManager {

    private static final BitmapManager INSTANCE = new BitmapManager();

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private BitmapManager() {
    }

    public static BitmapManager getInstance() {
        return INSTANCE;
    }

    /**
     * The picture held under key; if none is held, the file at that path is decoded and kept.
     * Null when the file cannot be decoded.
     */
    public synchronized Bitmap get(String key) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(key);
            if (bitmap != null) {
                bitmaps.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Lets go of the picture held under key. It is not recycled: an upload may still be writing it.
     */
    public synchronized void del(String key) {
        bitmaps.remove(key);
    }
}
