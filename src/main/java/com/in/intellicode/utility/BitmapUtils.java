/*
 * Loads large images at a reduced size by first reading only their bounds and then decoding with a
 * factor from calculateInSampleSize; it also builds local image names and writes bitmaps to files.
 */
package com.in.intellicode.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap decoding and saving helpers.
 */
public class BitmapUtils {

    private static final String IMAGE_EXTENSION = ".jpg";

    /**
     * Decodes the file scaled down by a power of two so that it is no smaller than reqWidth x
     * reqHeight. Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight; decodeFile returns null and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // The second pass decodes with the computed factor: inSampleSize 4 turns a 4000x3000 image
        // into 1000x750.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles only while both halves stay at or above the request, so the result never
            // drops below it: for 4000x3000 and a 1000x750 request, the halves are 2000x1500, the
            // factor goes 1, 2, 4, and then 1500/4 = 375 < 750 stops it at 4.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The local path of a downloaded image: the given path with ".jpg" always appended, so
     * "Photos/a.png" gives "Photos/a.png.jpg".
     */
    public static String getPathWithExtenstion(String path) {
        return path + IMAGE_EXTENSION;
    }

    /**
     * Writes the bitmap as PNG when the path ends with ".png" and as JPEG otherwise. Errors are
     * only printed.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        // Compares in lower case, so ".PNG" also selects PNG; the quality of 100 matters only for
        // JPEG, since PNG is lossless.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is still null when the FileOutputStream constructor threw, for example
            // for a missing folder, so only a stream that was opened gets closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
