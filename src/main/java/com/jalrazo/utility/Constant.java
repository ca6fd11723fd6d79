/*
 * Collects configuration values that are read statically across the app: the GCM sender ID, the
 * service and media base URLs, payment platform identifiers, and test and live merchant
 * credentials. Only SENDER_ID is final. The other fields are plain public statics that any code
 * can reassign at run time, so readers see whatever value was written last.
 */
package com.jalrazo.utility;

public class Constant {

    public static final String SENDER_ID="YOUR_GCM_SENDER_ID";
    public static String BASE_URL = "http://app.example/adminpanel/service.php?";
    public static String BASE_PHOTO_URL = "http://app.example/adminpanel/userphoto/";
    /**
     * The media URLs end with a slash because DownloadFileService appends the file name directly,
     * as in VIDEO_URL + "clip.mp4".
     */
    public static String PHOTO_URL = "http://app.example/adminpanel/images/";
    public static String VIDEO_URL = "http://app.example/adminpanel/video/";
    public static String AUDIO_URL = "http://app.example/adminpanel/audio/";
    public static String PAYUMONEY_HASH_URL = "http://shop.example/adminpanel/payumoney/moneyhash.php";

    public static String PLATFORM_PAYPAL = "paypal";
    public static String PLATFORM_PAYUMONEY = "payumoney";

    public static String MERCHANT_KEY_TEST = "YOUR_MERCHANT_KEY_TEST";
    public static String MERCHANT_ID_TEST = "YOUR_MERCHANT_ID_TEST";
    public static String MERCHANT_SALT_TEST = "YOUR_MERCHANT_SALT_TEST";

    public static String MERCHANT_KEY_LIVE = "YOUR_MERCHANT_KEY_LIVE";
    public static String MERCHANT_ID_LIVE = "YOUR_MERCHANT_ID_LIVE";
    public static String MERCHANT_SALT_LIVE = "YOUR_MERCHANT_SALT_LIVE";

    public static String no_of_months = "0";
}
