/*
 * Base for the photo-editing screens. onCreate reads the "path" and "name" extras, decodes the
 * file at a size that fits the screen and passes the bitmap to the subclass's showPhoto.
 * rotatePhoto replaces the kept bitmap with a rotated copy and calls showPhoto again, so showPhoto
 * runs once on create and once more after each rotation. Subclasses place their fragment with
 * setFragment and read an optional target document with getNoteGroupFromIntent.
 */
package com.altedex.esign.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altedex.esign.R;
import com.altedex.esign.db.models.NoteGroup;

import org.parceler.Parcels;

/**
 * Loads the photo named by the "path" extra and hands it to the subclass, which shows it in a
 * fragment inside fragment_content.
 */
public abstract class BaseScannerActivity extends AppCompatActivity {

    /**
     * Path of the photo file and its name without extension, both read from the starting intent
     * and used by FilterActivity when saving.
     */
    protected String path;
    protected String name;
    /**
     * The current, possibly rotated, image. Each rotation starts from this bitmap, so successive
     * turns add up.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");

        bitmap = decodeSampledBitmap(path);
        showPhoto(bitmap);
    }

    protected abstract void showPhoto(Bitmap bitmap);

    protected void setFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment, tag);
        transaction.commit();
    }

    protected void rotatePhoto(float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap returns a new rotated bitmap. A 90 or -90 degree turn swaps width and
        // height, and true turns on filtering.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        showPhoto(bitmap);
    }

    /**
     * Returns null when no document was put in the intent, which FilterActivity takes to mean that
     * a new document should be created.
     */
    protected NoteGroup getNoteGroupFromIntent() {
        Parcelable parcelable = getIntent().getParcelableExtra(NoteGroup.class.getSimpleName());
        if (parcelable == null) {
            return null;
        }
        return Parcels.unwrap(parcelable);
    }

    /**
     * Halves the size until the image fits the screen, so a 4000x3000 photo on a 1080x1920 screen
     * is decoded at 1000x750.
     */
    private Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int sampleSize = 1;
        // If the file can't be decoded, the sizes are -1, the loop never runs and the sample size
        // stays 1.
        while (options.outWidth / sampleSize > metrics.widthPixels
                || options.outHeight / sampleSize > metrics.heightPixels) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
