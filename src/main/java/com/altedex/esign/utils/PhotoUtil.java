/*
 * Deletes the file at a path, and does nothing when no file exists there.
 */
package com.altedex.esign.utils;

import java.io.File;

public class PhotoUtil {

    public static void deletePhoto(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
