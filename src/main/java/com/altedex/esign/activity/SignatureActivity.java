/*
 * Shows a full-screen signature pad and saves a drawn signature as a timestamped PNG in the
 * signature folder, then closes. startCameraFromLocation builds the launch intent and starts this
 * screen for a result. onCreate reads the path, name and NoteGroup extras, then wires the clear,
 * color, save and cancel buttons to the single pad field mSignature. Saving goes through
 * onOkButtonClicked, which also decides whether the screen finishes.
 */
package com.altedex.esign.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.altedex.esign.R;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.main.Const;
import com.altedex.esign.utils.AppUtility;
import com.altedex.esign.views.SignatureView;
import com.mg.colorselector.CustomColorPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.parceler.Parcels;

import timber.log.Timber;

public class SignatureActivity extends AppCompatActivity{

    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    protected Bitmap bitmap;
    SignatureView mSignature;
    protected String path;
    protected String name;
    private NoteGroup mNoteGroup;
    protected View progressBar;

    /**
     * Starts this screen for a result with request code 501. The intent carries the starting
     * location, Const.FOLDERS.PATH as "path", a capture mode of 257 and a front-camera flag of
     * false, but no "name", so name stays null when launched this way. The NoteGroup is added
     * through Parceler only when non-null, under its simple class name.
     */
    public static void startCameraFromLocation(int[] startingLocation, Activity startingActivity, NoteGroup noteGroup) {
        Intent intent = new Intent(startingActivity, SignatureActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        intent.putExtra("path", Const.FOLDERS.PATH);
        intent.putExtra("CAPTURE_MODE", 257);
        intent.putExtra("use_front_camera", false);
        if(noteGroup != null) {
            Log.e("MGMM", "01-notegroup");
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        } else Log.e("MGMM", "01-notegroup-null");
        startingActivity.startActivityForResult(intent,501);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        LinearLayout mContent = findViewById(R.id.linearLayout);
        mSignature = new SignatureView(this);
        mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout mClear = findViewById(R.id.clear);
        LinearLayout mGetSign = findViewById(R.id.getsign);
        LinearLayout mCancel = findViewById(R.id.cancel);
        LinearLayout mColor = findViewById(R.id.color);

        if(getIntent().hasExtra("path"))
            path = getIntent().getStringExtra("path");
            // Only the path assignment belongs to the if above; the name check runs whether or not
            // a path was passed.
            if(getIntent().hasExtra("name"))
                name = getIntent().getStringExtra("name");
        Log.e("BaseScanner", "path:" + path);
        Log.e("BaseScanner", "name:" + name);

        // Read under the same simple-class-name key that startCameraFromLocation writes.
        mNoteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));

        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Cleared");
                // Clearing swaps in a new pad; the color listener and the save button both read
                // mSignature, so they act on the new one.
                mSignature = new SignatureView(SignatureActivity.this);

                mContent.removeAllViews();
                mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                mSignature.clearSignature();

            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Saved");
                // An empty pad does nothing here and the screen stays open; only a drawn signature
                // reaches the save.
                if (mSignature.isDrawn()) {
                    onOkButtonClicked(mSignature.getImage());
                }

            }
        });

        mColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CustomColorPickerDialog.newInstance(SignatureActivity.this, 0,0,
                        new CustomColorPickerDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(CustomColorPickerDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onOk(CustomColorPickerDialog dialog, int color,int colorAlpha) {
                                mSignature.setSignColor(color);
                                dialog.dismiss();
                            }
                        }).show(getFragmentManager(), "dialog");

            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves through the back handling, so no file is written and no result is set.
                onBackPressed();
                Log.v("log_tag", "Panel Canceled");
            }
        });
    }

    /**
     * Uses the same file naming and PNG writing as SignActivity.onNewSignAdded, but closes the
     * screen instead of refreshing a picker.
     */
    public void onOkButtonClicked(Bitmap mBitmap){
        Log.e("FilterActivity", "onOkButtonClicked");
        String mFileName = "Sign_"
                + new SimpleDateFormat("yyyyMMdd_HHmmssSS").format(new Date());
        File fileimages = AppUtility.getOutputMediaFile(Const.FOLDERS.SIGN_IMAGE_PATH, mFileName+".png");
        // When no output file is returned, nothing is written and the screen stays open, which is
        // a second case besides a failed close.
        if (fileimages != null) {
            FileOutputStream fileOutputStream = null;
            // the activity stays open only when closing the stream fails
            boolean closeFailed = false;
            try {
                fileOutputStream = new FileOutputStream(fileimages);
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                }
            } catch (FileNotFoundException e) {
                Timber.e(e, "File not found: " + e.getMessage());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Timber.e(e, e.getMessage());
                        closeFailed = true;
                    }
                }
                if (!closeFailed) {
                    // No result is set before finishing, so the caller that started this screen
                    // with request code 501 receives the default canceled result.
                    finish();
                }
            }
        }
    }
}
