/*
 * Keeps a shared list of signature image paths read from the signature folder. Also writes bitmaps
 * to files, with the format picked from the path's extension.
 */
package com.altedex.esign.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.altedex.esign.main.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtils {

    public static ArrayList<String> signImagePaths = new ArrayList<>();

    /**
     * Refills signImagePaths in place, so adapters holding this list see the new content.
     */
    public static void getSdcardImages() {
        // Cleared first, so a missing folder leaves an empty list rather than stale paths.
        signImagePaths.clear();
        File[] files = new File(Const.FOLDERS.SIGN_IMAGE_PATH).listFiles();
        // listFiles gives null when the folder is absent or is not a directory.
        if (files == null) return;
        // Sorted by path, so the order is stable between calls.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                signImagePaths.add(file.getAbsolutePath());
            }
        }
    }

    public static void saveBitmapToLocal(Context context, Bitmap bitmap, String path) {
        // Only a .png ending, in any letter case, gives PNG. Every other path is written as JPEG
        // at quality 100.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            // Write failures are only logged; the caller is not told.
            Log.e("FileUtils", "saveBitmapToLocal: " + e.getMessage());
        }
    }
}
