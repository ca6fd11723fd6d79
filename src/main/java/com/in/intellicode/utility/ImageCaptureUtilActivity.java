/*
 * Starts camera capture or gallery pickers for photos, videos and audio from a fragment, then
 * turns the returned result into a Media object posted on the default EventBus. One shared
 * instance keeps the state that links a request to its result: the fragment that started it, the
 * crop choices, and the capture and crop files. The fragment must pass its onActivityResult calls
 * to this class's onActivityResult, which switches on the request code. When cropping is asked
 * for, a photo goes through a square crop started on the same fragment, and the crop's own result
 * returns by that same path to be posted.
 */
package com.in.intellicode.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jalrazo.core.AAAApplication;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.fragment.AAAFragment;
import com.in.intellicode.crop.Crop;
import com.in.intellicode.model.Media;
import com.in.intellicode.model.MediaType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCaptureUtilActivity {
    /**
     * Created by the first getInstance call, and every later caller gets this same object, so a
     * second request started before the first result arrives replaces the first request's
     * fragment, flags and files.
     */
    private static ImageCaptureUtilActivity instance;
    /**
     * Preference key under which the capture file path outlives the process; it is read back on
     * the capture result when currentImageFile is null.
     */
    private static final String KEY_CAMERA_IMAGE_PATH = "KEY_CAMERA_IMAGE_PATH";
    private File currentImageFile;
    private File currentVideoFile;
    private File croppedImageFile;

    /**
     * These request codes share one switch with Crop.REQUEST_CROP, so all of them must stay
     * distinct or one result would be handled by another branch.
     */
    final int REQUEST_IMAGE_CAPTURE = 101;

    final int REQUEST_PICK_IMAGE_FROM_GALLERY = 102;
    final int REQUEST_PICK_VIDEO_FROM_GALLERY = 103;
    private final int REQUEST_CODE_OF_AUDIO = 104;

    /**
     * Set by the start methods and read only when the matching result arrives; each keeps its last
     * value until the next call that sets it.
     */
    private boolean cropCameraCaptureImage = false;
    private boolean cropGalleryImage = false;

    /**
     * Fragment of the latest request; the crop is started on it, so the crop result reaches that
     * fragment and must be forwarded here as well.
     */
    private AAAFragment sexFragment = null;
    private String croppedOutputPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "cropped.jpg";
    private EventBus eventBus;

    /**
     * Private so that getInstance is the only way to get an instance; results go out on the
     * default EventBus, so receivers subscribe there rather than to this class.
     */
    private ImageCaptureUtilActivity() {
        eventBus = EventBus.getDefault();
    }

    public static ImageCaptureUtilActivity getInstance() {
        if (instance == null) {
            instance = new ImageCaptureUtilActivity();
        }
        return instance;
    }

    /**
     * The capture file is created before the camera starts, and its path is also kept in the
     * preferences, since the process may be killed while the camera app is open. If no camera app
     * resolves, nothing starts, but the field and file have still changed.
     */
    public void takeImageFromCamera(AAAFragment fragment, boolean cropImage) {
        sexFragment = fragment;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        currentImageFile = createImageFile("");
        PrefHelper.getInstance().putString(KEY_CAMERA_IMAGE_PATH, currentImageFile.getAbsolutePath());
        cropCameraCaptureImage = cropImage;
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
        if (takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Touches no crop flag or file; the picked audio is posted as it is by the
     * REQUEST_CODE_OF_AUDIO branch.
     */
    public void pickAudioFile(AAAFragment fragment) {
        sexFragment = fragment;
        Intent intent_upload = new Intent();
        intent_upload.setType("audio/*");
        intent_upload.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(intent_upload, REQUEST_CODE_OF_AUDIO);

    }

    /**
     * EXTRA_LOCAL_ONLY asks for content already on the device, and the chooser lets the user pick
     * the app; cropGalleryImage decides on the result whether the path is posted or cropped first.
     */
    public void pickImageFromGallery(AAAFragment fragment, boolean cropImage) {
        sexFragment = fragment;
        cropGalleryImage = cropImage;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        fragment.startActivityForResult(Intent.createChooser(intent, "Complete action using"), REQUEST_PICK_IMAGE_FROM_GALLERY);
    }

    /**
     * Videos are never cropped; the size limit is applied only when the result comes back.
     */
    public void pickVideoFromGallery(AAAFragment fragment) {
        sexFragment = fragment;
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        fragment.startActivityForResult(Intent.createChooser(intent, "Complete action using"), REQUEST_PICK_VIDEO_FROM_GALLERY);
    }

    /**
     * The name is the prefix plus a 17-digit timestamp down to milliseconds, so "C_" gives C_
     * followed by 17 digits, and createTempFile adds random digits before .jpg, so two calls in
     * the same millisecond still get different files. With an empty prefix the timestamp alone
     * exceeds createTempFile's three-character minimum. If the photos directory is missing or the
     * file cannot be made, the stack trace is printed and null is returned.
     */
    private File createImageFile(String prefix) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date();
        // Create an image file name
        String imageFileName = prefix + timeFormat.format(date);
        String suffix = ".jpg";
        String filePath = ApplicationSetting.getInstance().getPhotosDir();
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    suffix,         /* suffix */
                    new File(filePath)        /* directory */
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Same naming and failure rule as createImageFile, but with .mp4 in the videos directory.
     */
    private File createVideoFile(String prefix) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date();
        // Create a video file name
        String videoFileName = prefix + timeFormat.format(date);
        String suffix = ".mp4";
        String filePath = ApplicationSetting.getInstance().getVideosDir();

        File video = null;
        try {
            video = File.createTempFile(
                    videoFileName,  /* prefix */
                    suffix,         /* suffix */
                    new File(filePath)        /* directory */
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video;
    }


    /**
     * The name is JPEG_ plus a day-first timestamp to the second and an underscore, followed by
     * createTempFile's random digits and .jpg, placed in the external storage root; null after a
     * printed stack trace if creation fails.
     */
    private File createImageToSaveData(String prefix) {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStorageDirectory();
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * A result other than RESULT_OK, such as a cancelled picker, posts nothing and leaves the
     * state as it was; an unknown request code matches no case and is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.trace("onActivityResult Image Capture Util");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE_FROM_GALLERY:
                    // A file URI gives its path directly, a content URI is resolved through
                    // GalleryUriReader, and any other scheme falls back to the whole URI string as
                    // the path.
                    Uri selectedImageUri = data.getData();
                    String scheme = selectedImageUri.getScheme();
                    Logger.trace("URI :" + selectedImageUri);
                    Logger.trace("Uri Scheme :" + scheme);
                    Logger.trace("Uri Path :" + selectedImageUri.getPath());
                    String imagePath = "";
                    if (scheme.equals("file")) {
                        imagePath = selectedImageUri.getPath();
                    } else if (scheme.equals("content")) {
                        imagePath = getImagePath(selectedImageUri);
                        Logger.trace("Decoded Path :" + imagePath);
                    } else {
                        imagePath = selectedImageUri.toString();
                    }
                    // Without cropping the path is posted at once; with cropping nothing is posted
                    // until the crop result arrives.
                    if (!cropGalleryImage) {
                        Media media = new Media();
                        media.setPath(imagePath);
                        media.setMediaType(MediaType.PHOTO);
                        eventBus.post(media);
                    } else {
                        File imageFile = new File(imagePath);
                        Uri inputUri = Uri.fromFile(imageFile);
                        // The crop writes to croppedImageFile, made only now that a crop starts,
                        // and answers with it; the crop-result case below posts it.
                        croppedImageFile = createImageFile("C_");
                        Uri outputUri = Uri.fromFile(croppedImageFile);
                        new Crop(inputUri).output(outputUri).asSquare().start(sexFragment);
                    }

                    break;

                case REQUEST_PICK_VIDEO_FROM_GALLERY:
                    Uri selectedVideoUri = data.getData();
                    String selectedVideoPath;
                    String uriScheme = selectedVideoUri.getScheme();
                    if (uriScheme.equals("file")) {
                        selectedVideoPath = selectedVideoUri.getPath();
                    } else if (uriScheme.equals("content")) {
                        selectedVideoPath = getImagePath(selectedVideoUri);
                        Logger.trace("Decoded Path :" + selectedVideoPath);

                    } else {
                        selectedVideoPath = selectedVideoUri.toString();
                    }
                    // File.length returns 0 for a path that is not an existing file, so such a
                    // path passes the size check.
                    File file = new File(selectedVideoPath);
                    // Size in megabytes
                    float size = file.length() / (1024f * 1024f);
                    // For example, 15,728,640 bytes is exactly 15.0 MB and is posted, while
                    // 20,971,520 bytes is 20.0 MB and only shows the toast, so nothing is posted.
                    if (size <= 15) {
                        Media video = new Media();
                        video.setPath(selectedVideoPath);
                        video.setMediaType(MediaType.VIDEO);
                        eventBus.post(video);
                    } else {
                        Toast.makeText(AAAApplication.appContext, "Video size limit upto 15 MB", Toast.LENGTH_LONG).show();
                    }
                    break;

                case REQUEST_CODE_OF_AUDIO:
                    Uri selectedAudioUri = data.getData();
                    String audioScheme = selectedAudioUri.getScheme();
                    Logger.trace("URI :" + selectedAudioUri);
                    Logger.trace("Uri Scheme :" + audioScheme);
                    Logger.trace("Uri Path :" + selectedAudioUri.getPath());
                    String audioPath = "";
                    if (audioScheme.equals("file")) {
                        audioPath = selectedAudioUri.getPath();
                    } else if (audioScheme.equals("content")) {
                        audioPath = getImagePath(selectedAudioUri);
                        Logger.trace("Decoded Path :" + audioPath);
                    } else {
                        audioPath = selectedAudioUri.toString();
                    }

                    // Audio is posted with whatever path the scheme branch produced, with no size
                    // or crop check.
                    Media media = new Media();
                    media.setPath(audioPath);
                    media.setMediaType(MediaType.AUDIO);
                    eventBus.post(media);
                    break;
                case REQUEST_IMAGE_CAPTURE:
                    if (resultCode == Activity.RESULT_OK) {
                        if (currentImageFile == null) {
                            // The process was restarted while the camera app was open; the crop
                            // choice went with it, so the photo is posted as taken.
                            currentImageFile = new File(PrefHelper.getInstance().getString(KEY_CAMERA_IMAGE_PATH, ""));
                        }
                        // With cropping, the original capture stays on disk and a second C_ file
                        // receives the square crop.
                        if (!cropCameraCaptureImage) {
                            Media photo = new Media();
                            photo.setPath(currentImageFile.getAbsolutePath());
                            photo.setMediaType(MediaType.PHOTO);
                            eventBus.post(photo);
                        } else {
                            Uri inputUri = Uri.fromFile(currentImageFile);
                            croppedImageFile = createImageFile("C_");
                            Uri outputUri = Uri.fromFile(croppedImageFile);
                            new Crop(inputUri).output(outputUri).asSquare().start(sexFragment);
                        }
                    }
                    break;
                // Result of the crop screen
                case Crop.REQUEST_CROP:
                    // The crop screen answers with its output file (EXTRA_OUTPUT), so this holds
                    // even when the process was restarted while it was open.
                    String croppedPath = ((Uri) data.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
                    Logger.trace("Image Crop Success");
                    Logger.trace("Cropped Image Path :" + croppedPath);
                    // Posted as PHOTO whether the crop came from a camera capture or a gallery
                    // pick.
                    Media croppedPhoto = new Media();
                    croppedPhoto.setPath(croppedPath);
                    croppedPhoto.setMediaType(MediaType.PHOTO);
                    eventBus.post(croppedPhoto);
                    break;
            }
        }
    }

    /**
     * Used for images, video and audio alike; the returned path depends entirely on
     * GalleryUriReader.
     */
    public String getImagePath(Uri contentUri) {
        return GalleryUriReader.getPath(contentUri);
    }

    /**
     * Returns the text after the last slash, so /a/b/pic.jpg gives pic.jpg; split drops trailing
     * empty strings, so /a/b/ gives b, and an empty path gives an empty string.
     */
    private String getFileNameFromPath(String fullPath) {
        String[] folderNames = fullPath.split("/");
        String filenameWithExt = folderNames[folderNames.length - 1];
        return filenameWithExt;
    }

}
