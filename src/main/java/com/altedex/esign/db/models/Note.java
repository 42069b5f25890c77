/*
 * One page image of a note group, parcelable so it can travel between screens.
 */
package com.altedex.esign.db.models;

import android.net.Uri;

import org.parceler.Parcel;

import java.io.File;

@Parcel
public class Note {
    public long id;
    public long groupId;
    public String path;

    public Note() {
    }

    public Uri getImagePath() {
        return Uri.fromFile(new File(path));
    }
}
