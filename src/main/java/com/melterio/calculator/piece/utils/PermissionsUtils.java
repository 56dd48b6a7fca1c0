/*
 * Requests Android runtime permissions and reports the outcome through IPermissionsResult.
 * checkPermissions stores the callback and either answers at once or starts a system request under
 * REQUEST_CODE. The result arrives in the activity, which must pass it to
 * onRequestPermissionsResult on this same instance. There the stored callback is called once and
 * cleared.
 */
package com.melterio.calculator.piece.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 * <p>
 * One instance per activity: checkPermissions keeps the callback, and the activity forwards
 * onRequestPermissionsResult to the same instance.
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 1001;

    private IPermissionsResult mPermissionsResult;

    /**
     * Calls passPermissions at once when everything is granted, otherwise asks for the missing
     * permissions and answers in onRequestPermissionsResult.
     */
    public void checkPermissions(Activity activity, String[] permissions, IPermissionsResult permissionsResult) {
        // The callback is stored even when the answer is immediate; no request result follows
        // then, so it simply stays until the next check.
        mPermissionsResult = permissionsResult;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6 permissions are granted at install, so there is nothing to ask.
            permissionsResult.passPermissions();
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Skipped storage permissions count as granted. If every entry is skipped, or the
            // array is empty, passPermissions runs at once.
            if (isNotNeeded(permission)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionsResult.passPermissions();
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Forwarded from the activity. All granted: passPermissions, otherwise forbidPermissions.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        // Cleared before calling back, so a repeated delivery is ignored and the callback may
        // start a new check.
        mPermissionsResult = null;
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            result.passPermissions();
        } else {
            result.forbidPermissions();
        }
    }

    /**
     * From Android 10 the storage permissions are not needed for what the app does with them: images
     * are saved through MediaStore and album picks come back as content URIs. From Android 13 they are
     * never granted at all.
     */
    private boolean isNotNeeded(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission));
    }

    /**
     * At most one of these two methods runs per check.
     */
    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }
}
