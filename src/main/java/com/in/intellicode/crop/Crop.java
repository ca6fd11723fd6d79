/*
 * Collects the source, output and square choice, then at start hands them to the library's own
 * Crop builder and launches its intent from the fragment, so the result arrives at that fragment
 * rather than only at its activity.
 */
package com.in.intellicode.crop;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Builder for the crop screen of the android-crop library. The result comes back to the
 * fragment's onActivityResult with request code REQUEST_CROP.
 */
public class Crop {
    /**
     * Reuses the library's code, so the onActivityResult check matches the code that start sends.
     */
    public static final int REQUEST_CROP = com.soundcloud.android.crop.Crop.REQUEST_CROP;

    private Uri source;
    private Uri output;
    private boolean square;

    public Crop(Uri source) {
        this.source = source;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    public Crop asSquare() {
        this.square = true;
        return this;
    }

    public void start(Fragment fragment) {
        com.soundcloud.android.crop.Crop crop = com.soundcloud.android.crop.Crop.of(source, output);
        if (square) {
            crop.asSquare();
        }
        fragment.startActivityForResult(crop.getIntent(fragment.getActivity()), REQUEST_CROP);
    }
}
