/*
 * Starts the camera app so it writes one photo straight into a new timestamped .jpg in the
 * documents folder. It then hands that file to FilterActivity as a camera photo and closes itself,
 * whatever the result. The file path is created in onCreate, kept in the path field and saved in
 * the instance state, because the camera result may arrive at a recreated activity. An optional
 * document passed through startCameraFromLocation is forwarded, so the photo is added as a page of
 * it.
 */
package com.altedex.esign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.main.Const;
import com.altedex.esign.utils.AppUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.parceler.Parcels;

/**
 * Asks the camera app for a photo written into the documents folder, then opens it in
 * FilterActivity. The screen has no layout of its own.
 */
public class CamActivity extends AppCompatActivity {

    /**
     * Request code that ties the camera result to this request.
     */
    private static final int REQUEST_CAMERA = 1888;

    private String path;

    /**
     * The document is wrapped with Parceler under its simple class name, the key FilterActivity
     * reads back. A null document means the photo starts a new document.
     */
    public static void startCameraFromLocation(int[] startingLocation, Activity startingActivity, NoteGroup noteGroup) {
        Intent intent = new Intent(startingActivity, CamActivity.class);
        intent.putExtra(MainActivity.ARG_REVEAL_START_LOCATION, startingLocation);
        if (noteGroup != null) {
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        }
        startingActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity is still waiting for the camera result of the first one.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
            return;
        }

        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = AppUtility.getOutputMediaFile(Const.FOLDERS.PATH, name + ".jpg");
        if (file == null) {
            Log.e("CamActivity", "can't create the folder " + Const.FOLDERS.PATH);
            finish();
            return;
        }
        path = file.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to this file's URI, and the flags grant it read and
        // write access there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtility.getUri(this, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            File file = new File(path);
            // Strips the extension from the file name, leaving "IMG_" plus the timestamp as the
            // document name.
            String name = file.getName().substring(0, file.getName().lastIndexOf("."));

            Intent intent = new Intent(this, FilterActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("name", name);
            intent.putExtra("from_camera", true);
            // The wrapped document is passed on as it arrived, without unwrapping.
            Parcelable noteGroup = getIntent().getParcelableExtra(NoteGroup.class.getSimpleName());
            if (noteGroup != null) {
                intent.putExtra(NoteGroup.class.getSimpleName(), noteGroup);
            }
            startActivity(intent);
        }
        // Also runs for a cancelled capture and for other request codes, so this screen, which has
        // no layout, always closes after the camera.
        finish();
    }
}
