package com.in.intellicode.crop;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Builder for the crop screen of the android-crop library. The result comes back to the
 * fragment's onActivityResult with request code 6709.
 */
public class Crop {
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
        fragment.startActivityForResult(crop.getIntent(fragment.getActivity()), com.soundcloud.android.crop.Crop.REQUEST_CROP);
    }
}
