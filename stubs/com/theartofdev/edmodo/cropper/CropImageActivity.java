/*
 * Small stand-in for CropImageActivity of the com.theartofdev.edmodo.cropper library (Android
 * Image Cropper), written for this project. It has no screen: it crops the picked image to the
 * centred part at the requested aspect ratio, writes it as a JPEG file in the app's cache and
 * returns its Uri, or returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try {
            Uri cropped = crop(request.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1),
                    request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false),
                    request.getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0f));
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_RESULT_URI, cropped));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    result.putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        // It finishes inside onCreate without any user input, so it never returns RESULT_CANCELED,
        // unlike the library's activity, which waits for the user and cancels when they back out.
        finish();
    }

    private Uri crop(Uri source, int aspectX, int aspectY, boolean fixAspectRatio, float paddingRatio)
            throws IOException {
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // The image is not rotated by its EXIF orientation here, unlike in the library.
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Not an image: " + source);
        }
        int width = Math.max(1, Math.round(image.getWidth() * (1 - 2 * paddingRatio)));
        int height = Math.max(1, Math.round(image.getHeight() * (1 - 2 * paddingRatio)));
        if (fixAspectRatio) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.max(1, Math.round((float) height * aspectX / aspectY));
            } else {
                height = Math.max(1, Math.round((float) width * aspectY / aspectX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
