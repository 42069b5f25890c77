/*
 * Told when an image is written to disk or a note group is saved.
 */
package com.altedex.esign.interfaces;

import com.altedex.esign.db.models.NoteGroup;

public interface PhotoSavedListener {
    void photoSaved(String path, String name);

    void onNoteGroupSaved(NoteGroup noteGroup);
}
