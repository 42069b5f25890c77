/*
 * Runs before any screen, setting up the database instance and the shared image loader that other
 * code reaches statically.
 */
package com.altedex.esign.main;

import android.app.Application;

import com.altedex.esign.db.DBManager;
import com.altedex.esign.manager.ImageManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DBManager.init(this);
        ImageManager.instance.init(this);
    }
}
