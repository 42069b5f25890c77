/*
 * Editing screen for a newly taken or picked photo. The decoded bitmap is shown in a
 * FilterFragment, whose buttons call back through ScanListener. Rotations go to
 * BaseScannerActivity.rotatePhoto, which calls showPhoto again to refresh the same fragment. On
 * OK, ImageManager saves the fragment's bitmap to the photo's path; once it is saved, the file
 * becomes a new document or a new page, and the share screen replaces this one.
 */
package com.altedex.esign.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.fragment.FilterFragment;
import com.altedex.esign.interfaces.PhotoSavedListener;
import com.altedex.esign.interfaces.ScanListener;
import com.altedex.esign.manager.ImageManager;

/**
 * Shows the photo in a FilterFragment. OK saves the edited image over the photo file, stores it
 * as a new document (or a new page of the given one) and opens the share screen.
 */
public class FilterActivity extends BaseScannerActivity implements ScanListener {

    private FilterFragment filterFragment;

    @Override
    protected void showPhoto(Bitmap bitmap) {
        // The first call creates and attaches the fragment; later calls come from rotation and
        // only swap its bitmap.
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance(bitmap);
            setFragment(filterFragment, FilterFragment.class.getSimpleName());
        } else {
            filterFragment.setBitmap(bitmap);
        }
    }

    @Override
    public void onRotateLeftClicked() {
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
        Log.e("FilterActivity", "onOkButtonClicked:path:" + path);
        ImageManager.instance.cropBitmap(path, bitmap, new PhotoSavedListener() {
            @Override
            public void photoSaved(String path, String fileName) {
                // With no document in the intent, a new document named after the photo is created;
                // otherwise the file is added as a page of that document's id.
                NoteGroup noteGroup = getNoteGroupFromIntent();
                if (noteGroup == null) {
                    // path here is the one reported by the save callback, which shadows the
                    // activity's field.
                    DBManager.getInstance().createNoteGroup(name, path);
                } else {
                    DBManager.getInstance().addNote(noteGroup.id, path);
                }
                filterFragment.hideProgressBar();

                Intent intent = new Intent(FilterActivity.this, ShareActivity.class);
                intent.putExtra(ShareActivity.class.getSimpleName(), path);
                startActivity(intent);
                // Finishing stops back navigation from returning to a photo that is already saved.
                finish();
            }

            @Override
            public void onNoteGroupSaved(NoteGroup noteGroup) {

            }
        });
    }
}
