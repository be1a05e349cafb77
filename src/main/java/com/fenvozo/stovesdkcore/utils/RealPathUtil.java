package com.fenvozo.stovesdkcore.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a file chooser returns into a file path the web views can attach. A file Uri gives
 * its path; a content Uri gives the media store's file path, or, where the provider hides it, a
 * copy of the content in the app's cache. Returns null when the Uri cannot be read.
 */
public class RealPathUtil {
    private static final String TAG = "RealPathUtil";

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "query : " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                File file = new File(context.getCacheDir(), "attach_" + System.currentTimeMillis());
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
                return file.getAbsolutePath();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "copy : " + e.getMessage(), e);
            return null;
        }
    }
}
