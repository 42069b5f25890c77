/*
 * Callbacks a home screen implements so a loader can hand it note groups or report none.
 */
package com.altedex.esign.activity.callbacks;

import android.content.Context;

import com.altedex.esign.db.models.NoteGroup;

import java.util.List;

public interface HomeView {
    void loadNoteGroups(List<NoteGroup> noteGroups);

    void showEmptyMessage();

    Context getContext();
}
