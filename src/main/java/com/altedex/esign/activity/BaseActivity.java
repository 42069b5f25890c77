/*
 * Handles the result of the gallery image picker for every activity that extends this class. The
 * picked content is copied byte for byte into a new timestamped .jpg in the documents folder.
 * FilterActivity is then started with that file's path and name, because it decodes the image from
 * a file path rather than from a content URI. If the file can't be created or the copy fails, the
 * error is logged and the pick is dropped.
 */
package com.altedex.esign.activity;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.altedex.esign.main.Const;
import com.altedex.esign.utils.AppUtility;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes the image picked from the gallery, copies it into the documents folder and opens it in
 * FilterActivity.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI is handled; any other request code gets only
        // the call to super.
        if (requestCode == ImagePicker.RC_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The name is "IMG_" plus the local time to the second. It is sent without the
            // extension and becomes the document name when FilterActivity saves.
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File file = AppUtility.getOutputMediaFile(Const.FOLDERS.PATH, name + ".jpg");
            if (file == null) {
                Log.e("BaseActivity", "can't create the folder " + Const.FOLDERS.PATH);
                return;
            }

            try {
                copyToFile(data, file);
            } catch (IOException e) {
                Log.e("BaseActivity", "copy failed: " + e);
                return;
            }

            Intent intent = new Intent(this, FilterActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            intent.putExtra("name", name);
            // false marks a gallery photo; CamActivity sends true for the same extra.
            intent.putExtra("from_camera", false);
            startActivity(intent);
        }
    }

    private void copyToFile(Intent data, File file) throws IOException {
        // The stream is opened before the output file, so a null stream throws before any output
        // is opened. The IOException reaches onActivityResult, which logs it and stops.
        InputStream in = getContentResolver().openInputStream(data.getData());
        if (in == null) {
            throw new IOException("no stream for " + data.getData());
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8192-byte chunks until read returns -1. Only the bytes actually read are
            // written, so a short last chunk is not padded.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
