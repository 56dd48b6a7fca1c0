/*
 * Stands in for the image editor's com.vachel.editor.PictureEditActivity (the editor is not served
 * by any registry here). Own code written from this app's callers; it holds only what they use:
 * it offers no editing and hands the picture back as it came.
 */
package com.vachel.editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vachel.editor.util.BitmapManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the picture in extra "image_uri" (a Uri), copies it to a file in the cache dir, keeps the
 * decoded picture in BitmapManager under that file's path and finishes with RESULT_OK and the path
 * in extra "result_image_save_path". If the picture cannot be read or decoded it finishes with
 * RESULT_CANCELED.
 */
public class PictureEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("image_uri");
        File file = new File(getCacheDir(), "edit_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String path = file.getAbsolutePath();
        if (BitmapManager.getInstance().get(path) == null) {
            file.delete();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result_image_save_path", path));
        finish();
    }
}
