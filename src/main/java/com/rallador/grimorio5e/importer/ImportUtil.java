package com.rallador.grimorio5e.importer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rallador.grimorio5e.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

//Opens a file picker for the given mime type, asking for read permission first when needed.
public class ImportUtil {

    /**
     * Both codes get the same request_id, so the permission result and the picker result reach the
     * activity under one code.
     */
    private int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE;
    private int READ_REQUEST_CODE;

    private BaseActivity context;
    private String mimetype;

    //PUBLIC CONSTRUCTOR FOR ' ImportUtil ' Object.
    public ImportUtil(BaseActivity contextImporter, int request_id, String intentType) {
        context = contextImporter;
        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = request_id;
        READ_REQUEST_CODE = request_id;
        mimetype = intentType;
    }

    //METHOD TO START IMPORTER AND INTENT FILTER
    public void start() {
        // Check if we have Read permission
        // Check For SDK Version
        if (isExternalStorageReadable()) {
            // Below Android 6.0 (API 23), read permission is granted at install time, so the
            // picker opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermission()) {

                    performFileSearch();

                } else {
                    requestPermission(); // Code for permission
                }
            } else {
                performFileSearch();
            }
        }
    }

    /**
     * Read-only media counts as readable. Any other state makes start() do nothing at all.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {

        // Once the user has declined before, only a snackbar is shown and no request is made.
        // Otherwise the system dialog is requested, and this call does not open the picker.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

            context.Snacker("Read External Storage permission allows us to read files. Please allow this permission in App Settings.");
        } else {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    //METHOD THAT 'CALLS' custom file manager intent.
    public void performFileSearch() {

        Intent intent;

        // Images go through the gallery pick intent on MediaStore. Any other type uses the
        // document picker, limited to openable files.
        if (mimetype.equals("image/*")) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType(mimetype);

        context.startActivityForResult(intent, READ_REQUEST_CODE);

    }

    /**
     * The whole stream as UTF-8 text, read to its end: a provider's available() may count only
     * part of it. The stream is left open.
     */
    static String readText(InputStream is) throws IOException {
        int read;
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while ((read = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

}
