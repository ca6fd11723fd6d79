/*
 * Resolves a picked item's URI to a file path through the application-wide content resolver. It
 * falls back to the URI's own path, so the result is null only when the URI itself has no path.
 */
package com.in.intellicode.utility;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalrazo.core.AAAApplication;

/**
 * Turns a content URI from a picker into a file path.
 */
public class GalleryUriReader {

    /**
     * Reads the MediaStore DATA column through the content resolver; when no row or column
     * answers, the URI's own path is returned.
     */
    public static String getPath(Uri uri) {
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            // Any failure of the query, such as a provider that refuses the DATA column, is
            // printed and treated as no row.
            cursor = AAAApplication.appContext.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the success path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null) {
            path = uri.getPath();
        }
        return path;
    }
}
