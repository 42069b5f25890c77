/*
 * Folder paths on shared external storage where the app keeps documents and signature images,
 * fixed when the class loads.
 */
package com.altedex.esign.main;

import android.os.Environment;

public class Const {

    public static class FOLDERS {
        private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ESign";
        public static final String PATH = ROOT + "/Documents";
        public static final String SIGN_IMAGE_PATH = ROOT + "/Signatures";
    }
}
