/*
 * Starts a gallery pick, a content chooser or a camera capture from an Activity or a Fragment, and
 * later turns the result back into an image Uri. Each launcher first checks the storage
 * permission, and the camera launchers also check the camera permission. If either is missing, it
 * only asks for the permission and launches nothing, so the caller must call again once the
 * permission result arrives. For the camera, a temp file is created and its Uri is kept in the
 * static photoUri and in the "file.uri" preference. getResultUri reads that Uri back after the
 * camera returns.
 */
package io.android.textory.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import io.android.textory.Application;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePicker {
    /**
     * Each request code has its own value, so onActivityResult and onRequestPermissionsResult can
     * tell which flow answered. The overloads without codes pass these defaults.
     */
    public static final int GALLERY_REQUEST = 224;
    public static final int CAMERA_REQUEST = 70;
    public static final int GALLERY_PERMISSION_REQUEST = 80;
    public static final int CAMERA_PERMISSION_REQUEST = 182;
    public static final int PICK_REQUEST = 66;

    /**
     * Read from the preference when the class loads, so a camera Uri saved before the process was
     * recreated is still known when the result comes back.
     */
    public static Uri photoUri =
            Uri.parse(PreferenceHelper.getStringPref("file.uri", ""));

    /**
     * Only the default GALLERY_REQUEST and CAMERA_REQUEST codes are recognised. A caller that
     * passed its own codes, a cancelled result, or a gallery result without data gets null, and so
     * does any exception thrown here.
     */
    public static Uri getResultUri(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    return data.getData();
                }
            } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                // The camera was given EXTRA_OUTPUT, so it writes into the file behind photoUri
                // and the returned data is not read.
                return photoUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Uri getUriForFile(File file) {
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= 24) {
            photoURI = FileProvider.getUriForFile(Application.getAppContext(),
                    Application.getAppContext().getPackageName() + ".fileprovider", file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        return photoURI;
    }

    //create photo capture file
    private static File createImageFile() throws IOException {
        // Create an image file name
        String name = "yyyyMMdd_HHmmss";
        // The timestamp keeps file names apart, and createTempFile adds a random part as well, so
        // two captures in the same second still get different files.
        String timeStamp = new SimpleDateFormat(name).format(new Date());
        String imageFileName = ".JPEG_" + timeStamp + "_";
        File file = Application.getAppContext().getExternalCacheDir();
        String suffix = ".jpg";
        // Creates an empty file in the external cache directory; the camera app later fills it. If
        // getExternalCacheDir returns null, createTempFile falls back to the default temp
        // directory.
        return File.createTempFile(imageFileName, suffix, file);
    }

    /**
     * Replaces accented Latin letters with their plain letters one character at a time, so the
     * output is as long as the input. Null returns null, and an empty string returns an empty
     * string.
     */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // The two literals are parallel, each 60 characters long: the character at index pos
            // in the first maps to the character at the same index in the second. For example, 'é'
            // is at index 13 in the first and maps to 'e' at index 13 in the second.
            int pos = "ÀàÈèÌìÒòÙùÁáÉéÍíÓóÚúÝýÂâÊêÎîÔôÛûŶŷÃãÕõÑñÄäËëÏïÖöÜüŸÿÅåÇçŐőŰű".indexOf(c);
            // A character not in the list, including any ASCII character, is appended unchanged.
            if (pos > -1) {
                c = "AaEeIiOoUuAaEeIiOoUuYyAaEeIiOoUuYyAaOoNnAaEeIiOoUuYyAaCcOoUu".charAt(pos);
            }
            buf.append(c);
        }
        return buf.toString();
    }

    public static void pickFromGallery(Activity a) {
        pickFromGallery(a, GALLERY_REQUEST, GALLERY_PERMISSION_REQUEST);
    }

    /**
     * Opens the system media picker limited to images in external storage, which returns a content
     * Uri in the result data.
     */
    public static void pickFromGallery(Activity a, int galleryRequest, int permissionRequest) {
        // If the permission is not yet granted, the picker is not opened; the permission callback
        // under permissionRequest must start it again.
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(a,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequest);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            a.startActivityForResult(intent, galleryRequest);
        }
    }

    public static void pickFromGallery(Fragment f) {
        pickFromGallery(f, GALLERY_REQUEST, GALLERY_PERMISSION_REQUEST);
    }

    /**
     * Same as the Activity version, but the permission request and the result go through the
     * Fragment, so its own callbacks receive them.
     */
    public static void pickFromGallery(Fragment f, int galleryRequest, int permissionRequest) {
        if (ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            f.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequest);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            f.startActivityForResult(intent, galleryRequest);
        }
    }

    public static void chooseImage(Activity a) {
        chooseImage(a, GALLERY_REQUEST, GALLERY_PERMISSION_REQUEST);
    }

    public static void chooseImage(Activity a, int galleryRequest, int permissionRequest) {
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            a.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequest);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            a.startActivityForResult(intent, galleryRequest);
        }
    }

    public static void chooseImage(Fragment f) {
        chooseImage(f, GALLERY_REQUEST, GALLERY_PERMISSION_REQUEST);
    }

    /**
     * Fragment form of chooseImage; the permission and activity results arrive in the Fragment's
     * callbacks.
     */
    public static void chooseImage(Fragment f, int galleryRequest, int permissionRequest) {
        if (ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            f.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequest);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            f.startActivityForResult(intent, galleryRequest);
        }
    }

    //take photo
    public static void takePhoto(Activity a) {
        takePhoto(a, CAMERA_REQUEST, CAMERA_PERMISSION_REQUEST);
    }

    /**
     * Both the storage and the camera permission must be granted; if either one is missing, both
     * are requested together under permissionRequest.
     */
    public static void takePhoto(Activity a, int cameraRequest, int permissionRequest) {
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(a, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    permissionRequest);
        } else {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle image capture, nothing happens and no result comes back.
            if (intent.resolveActivity(a.getPackageManager()) != null) {
                File file = null;
                try {
                    file = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // If the file could not be created, nothing is launched, and the caller gets no
                // callback.
                if (file != null) {
                    photoUri = getUriForFile(file);
                    // The Uri is saved before launching, so getResultUri can still find it if the
                    // process is killed while the camera is open.
                    PreferenceHelper.setStringPref("file.uri", photoUri.toString());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    a.startActivityForResult(intent, cameraRequest);
                }
            }
        }
    }

    public static void takePhoto(Fragment f) {
        takePhoto(f, CAMERA_REQUEST, CAMERA_PERMISSION_REQUEST);
    }

    /**
     * Fragment form of takePhoto, with the same order: permissions, then the file, then the saved
     * Uri, then the launch.
     */
    public static void takePhoto(Fragment f, int cameraRequest, int permissionRequest) {
        if (ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

            f.requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    permissionRequest);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(f.getContext().getPackageManager()) != null) {
                File file = null;
                try {
                    file = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (file != null) {
                    photoUri = getUriForFile(file);
                    PreferenceHelper.setStringPref("file.uri", photoUri.toString());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    f.startActivityForResult(intent, cameraRequest);
                }
            }
        }
    }
}
