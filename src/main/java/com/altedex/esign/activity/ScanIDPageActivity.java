/*
 * Crops a scanned ID page on top of BaseScannerActivity. When the base class delivers a bitmap
 * through showPhoto, a CropFragment is created the first time and only given the new bitmap
 * afterwards. ScanListener callbacks from the crop screen rotate the photo, go back, or crop and
 * save it. Saving goes through ImageManager.cropBitmap against the inherited path and closes the
 * screen through onBackPressed once the photo is saved.
 */
package com.altedex.esign.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.altedex.esign.R;
import com.altedex.esign.db.MyPreference;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.fragment.CropFragment;
import com.altedex.esign.interfaces.PhotoSavedListener;
import com.altedex.esign.interfaces.ScanListener;
import com.altedex.esign.manager.ImageManager;

import org.parceler.Parcels;

public class ScanIDPageActivity extends BaseScannerActivity implements ScanListener {

  private CropFragment cropFragment;

    @Override
    protected void showPhoto(Bitmap bitmap) {
            // Reusing the fragment avoids adding a second one on each new photo.
            if (cropFragment == null) {
                cropFragment = CropFragment.newInstance(bitmap);
                setFragment(cropFragment, CropFragment.class.getSimpleName());
            } else {
                cropFragment.setBitmap(bitmap);
            }
    }

    MyPreference myPreference;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPreference=new MyPreference(getApplicationContext());

    }

    /**
     * The extras are "path", "name" and "from_camera" set to false. The note group is added only
     * when this activity's own intent has one.
     */
    private void openFilterActivity(String path,String name) {

        Log.e("ScannerActivity", "openFilterActivity:path:" + path);
        Log.e("ScannerActivity", "openFilterActivity:name:" + name);
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("from_camera", false);

        NoteGroup noteGroup = getNoteGroupFromIntent();
        if (noteGroup != null) {
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        }

        // Request code 3422 is used, and onActivityResult only forwards to super, so nothing here
        // acts on the result.
        startActivityForResult(intent, 3422);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onRotateLeftClicked() {
        // The left and right rotations differ only in the sign of the 90-degree angle passed to
        // the inherited rotatePhoto.
        rotatePhoto(-90.0F);
    }

    @Override
    public void onRotateRightClicked() {
        rotatePhoto(90.0F);
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onOkButtonClicked(Bitmap bitmap) {
        Log.e("ScanIDPage","path01:"+path);
        // Inside photoSaved, the path parameter hides the inherited field and holds what the save
        // reported. Only photoSaved acts, and onNoteGroupSaved does nothing.
        ImageManager.instance.cropBitmap(path, bitmap, new PhotoSavedListener() {
                @Override
                public void photoSaved(String path, String name) {
                Log.e("ScanIDPage","path02:"+path);
                onBackPressed();
                }

                @Override
                public void onNoteGroupSaved(NoteGroup noteGroup) {

                }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
