/*
 * Hosts an ImageFragment that previews note-group images. startPreviewActivity packs the
 * note-group string, wrapped with Parceler, together with a position and a starting rectangle into
 * the intent. init unwraps the group, refreshes the FileUtils sdcard image list and ends the
 * activity when that list is null or empty. It then creates the fragment, or hands the values to
 * the one already restored. Back presses go to the fragment.
 */
package com.altedex.esign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altedex.esign.R;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.fragment.ImageFragment;
import com.altedex.esign.utils.FileUtils;

import org.parceler.Parcels;

public class ImageActivity extends AppCompatActivity {

    private ImageFragment previewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        init();

    }


    public static void startPreviewActivity(String noteGroup, int position, Activity activity, int[] startingLocation, int width, int height) {
        Intent intent = new Intent(activity, ImageActivity.class);
        // The key is the NoteGroup class's simple name even though the value is a String, and init
        // reads the note group back under the same key.
        intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        intent.putExtra(POSITION, position);
        // startingLocation must hold at least two entries: index 0 is stored as the left edge and
        // index 1 as the top.
        intent.putExtra(LEFT, startingLocation[0]);
        intent.putExtra(TOP, startingLocation[1]);
        intent.putExtra(WIDTH, width);
        intent.putExtra(HEIGHT, height);
        activity.startActivity(intent);
    }

    private void init() {

        String noteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));

        FileUtils.getSdcardImages();
        // finish() does not return from init, so the fragment setup below still runs in this pass.
        if(FileUtils.signImagePaths== null ||FileUtils.signImagePaths.size()== 0 )
        {
            finish();
        }

        // Falls back to position 0 when the intent carries no position.
        int position = getIntent().getIntExtra(POSITION, 0);

        // After a recreation the restored fragment is reused and gets its values again.
        previewFragment = (ImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (previewFragment == null) {
            previewFragment = ImageFragment.newInstance(noteGroup, position);
            setFragment(previewFragment, ImageFragment.class.getSimpleName());
        } else {
            previewFragment.setNoteGroup(noteGroup, position);
        }
    }

    private void setFragment(Fragment fragment, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_content, fragment);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes on back only if the fragment's own handler
        // does that.
        if (previewFragment != null)
            previewFragment.onBackPressed();
    }

    public static final String POSITION = "position";
    public static final String LEFT = "left";
    public static final String TOP = "TOP";
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";

}
