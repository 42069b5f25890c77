/*
 * Loads page images from files through one Picasso instance with its own memory cache, and saves
 * cropped bitmaps over their files. init must run before anything else, and MyApplication does
 * this.
 */
package com.altedex.esign.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.altedex.esign.interfaces.PhotoSavedListener;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageManager {

    public static final ImageManager instance = new ImageManager();

    private Context context;
    private LruCache cache;
    private Picasso picasso;

    private ImageManager() {
    }

    /**
     * Builds the Picasso instance once per application context; later calls reuse it.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Calling again with the same application context keeps the current loader and cache.
        if (appContext == this.context) return;
        this.context = appContext;
        cache = new LruCache(appContext);
        picasso = new Picasso.Builder(appContext).memoryCache(cache).build();
    }

    public void clear() {
        cache.clear();
    }

    public void loadPhoto(String path, int width, int height, Target target) {
        // Fits the image within width x height, keeping the aspect ratio and never enlarging. For
        // example, 4000 x 3000 into 1000 x 1000 gives 1000 x 750, while 500 x 400 stays as it is.
        picasso.load(new File(path))
                .resize(width, height)
                .centerInside()
                .onlyScaleDown()
                .into(target);
    }

    /**
     * Writes the bitmap as JPEG over path. Cached copies of the old image are dropped before the
     * listener is told.
     */
    public void cropBitmap(String path, Bitmap bitmap, PhotoSavedListener listener) {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail, and try-with-resources closes the stream either
            // way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("ImageManager", "cropBitmap: " + e.getMessage());
            // On a write error the listener is never called.
            return;
        }
        // The whole cache is cleared because the new image keeps the old path, and a cached entry
        // for that path would still show the old picture.
        clear();
        listener.photoSaved(path, file.getName());
    }
}
