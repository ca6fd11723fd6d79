/*
 * Sizes an image container so a picture keeps its aspect ratio on screen. The image's pixel
 * dimensions are read from the file header only. A target width is then chosen: a fixed minimum
 * for narrow images, otherwise the display width stored by setDisplayArea, and the height is
 * scaled to match. displayImage applies that size to the container and asks Picasso to load the
 * file resized to it, so setDisplayArea must be called before any image at least the minimum width
 * is shown.
 */
package com.jalrazo.db.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ibhc.sexapp.R;
import com.in.intellicode.utility.Utility;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DynamicSizeHelper {
    private Size displaySize = null;
    private static DynamicSizeHelper dynamicSizeHelper = null;
    private Size minimumSize = null;
    private DynamicSizeHelper() {
        minimumSize = new Size();
        minimumSize.setWidth(Utility.dpToPx(180));
        minimumSize.setHeight(Utility.dpToPx(160));
    }

    public static DynamicSizeHelper getInstance() {
        if(dynamicSizeHelper == null) {
            dynamicSizeHelper = new DynamicSizeHelper();
        }
        return dynamicSizeHelper;
    }

    public void setDisplayArea(int width, int height) {
        displaySize = new Size();
        /**
         * Min padding : 56dp
         * Common padding : 8dp
         */
        displaySize.setWidth(width - Utility.dpToPx(128));
        displaySize.setHeight(height);
    }

    public void displayImage(Context context, File imageFile, ImageView imageView, RelativeLayout placeHolder) {
        Size imageSize = getImageSize(imageFile);
        if(imageSize != null) {
            Size calculateSize = calculateDisplaySize(imageSize);
            if(calculateSize != null) {
                // Making width and height of outer container equal to calculated width and height.
                placeHolder.getLayoutParams().width = calculateSize.getWidth();
                placeHolder.getLayoutParams().height = calculateSize.getHeight();
                // Display image.
                Picasso.with(context).load(imageFile).placeholder(R.mipmap.img).error(R.mipmap.img).resize(calculateSize.getWidth(), calculateSize.getHeight()).into(imageView);
                placeHolder.requestLayout();
            }
        }
    }

    private Size getImageSize(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds are decoded, so no pixel memory is allocated; outWidth and outHeight carry
        // the file's size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // Size object to store image size.
        Size imageSize = new Size();
        imageSize.setWidth(options.outWidth);
        imageSize.setHeight(options.outHeight);
        return imageSize;
    }

    private Size calculateDisplaySize(Size imageSize) {
        int width = 0;
        int height = 0;
        Size calculateSize = new Size();
        // Example where 180dp equals 180px: a 100x200 image gives width 180 and height 200*180/100
        // = 360. Multiplying before dividing leaves integer truncation to the last step. A zero
        // image width throws in the division, which is caught, leaving height 0.
        if(imageSize.getWidth() < minimumSize.getWidth()) {
            width = minimumSize.getWidth();
            try {
                height = (imageSize.getHeight() * width / imageSize.getWidth());
            } catch (ArithmeticException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Example: a display width of 952 and a 1904x952 image give height 952*952/1904 = 476.
            width = displaySize.getWidth();
            height = (imageSize.getHeight() * width / imageSize.getWidth());
        }
        calculateSize.setWidth(width);
        calculateSize.setHeight(height);
        return calculateSize;
    }
}
