/*
 * Connects the home screen to the note-group store. An attached view is shown every group read
 * from DBManager, or an empty message when there are none. A rename dialog writes the new name
 * back and then reloads the list. Only loadNoteGroups checks for a detached view.
 */
package com.altedex.esign.presenters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.altedex.esign.activity.callbacks.HomeView;
import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.models.NoteGroup;

import java.util.List;

public class HomePresenter {

    private HomeView view;

    public void attachView(HomeView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadNoteGroups() {
        // A detached presenter skips the query, so a reload after detachView does nothing.
        if (view == null) return;
        List<NoteGroup> noteGroups = DBManager.getInstance().getAllNoteGroups();
        if (noteGroups.size() > 0) {
            view.loadNoteGroups(noteGroups);
        } else {
            view.showEmptyMessage();
        }
    }

    public void showRenameDialog(final NoteGroup noteGroup) {
        // Needs an attached view, as both the text field and the dialog take their context from
        // it.
        final EditText editText = new EditText(view.getContext());
        editText.setText(noteGroup.name);
        new AlertDialog.Builder(view.getContext())
                .setTitle("Rename")
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // The input is trimmed, so a blank or space-only name leaves the group
                        // unchanged and skips the reload.
                        if (name.length() > 0) {
                            DBManager.getInstance().updateNoteGroupName(noteGroup.id, name);
                            // Reloads so the list shows the new name.
                            loadNoteGroups();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
