/*
 * Exposes the app's FileProvider subclass and its authority string.
 */
package com.melterio.calculator.piece.utils;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider (camera output, APK install, file sharing). The manifest declares it with
 * the authority returned by getProvider().
 */
public class MyProvider extends FileProvider {

    public static String getProvider() {
        // This must equal the authority in the manifest, or FileProvider.getUriForFile calls made
        // with it fail.
        return "com.melterio.calculator.piece.fileprovider";
    }
}
