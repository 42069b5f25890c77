/*
 * Stores note groups and their page images in a local SQLite database, reached through a single
 * instance set up by init. A group row holds the name, an optional pdf path and the creation time.
 * Each note row holds one image path and the id of its group. Reads build NoteGroup objects with
 * their notes filled in. Deleting a group also removes its image and pdf files before its rows.
 */
package com.altedex.esign.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altedex.esign.db.models.Note;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "esign.db";
    private static final int DB_VERSION = 1;

    /**
     * Null until init runs; MyApplication calls init in onCreate so getInstance works on every
     * screen.
     */
    private static DBManager instance;

    public static void init(Context context) {
        instance = new DBManager(context);
    }

    public static DBManager getInstance() {
        return instance;
    }

    private DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // note.group_id points at note_group.id by value only, with no constraint, so
        // deleteNoteGroup removes a group's notes itself.
        db.execSQL("CREATE TABLE note_group (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "pdf_path TEXT, pdf_pages INTEGER, created_at INTEGER)");
        db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, so all stored groups and notes are lost before the
        // empty tables are made again.
        db.execSQL("DROP TABLE IF EXISTS note");
        db.execSQL("DROP TABLE IF EXISTS note_group");
        onCreate(db);
    }

    public List<NoteGroup> getAllNoteGroups() {
        List<NoteGroup> noteGroups = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Groups come back in insertion order by id; pdf_pages is stored but not read back here.
        Cursor cursor = db.query("note_group", new String[]{"id", "name", "pdf_path", "created_at"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            NoteGroup noteGroup = new NoteGroup();
            noteGroup.id = cursor.getLong(0);
            noteGroup.name = cursor.getString(1);
            noteGroup.pdfPath = cursor.getString(2);
            // created_at holds epoch milliseconds, as written by createNoteGroup.
            noteGroup.createdAt = new Date(cursor.getLong(3));
            // This runs one extra query per group on the same open database, so a list of n groups
            // takes n + 1 queries.
            noteGroup.notes = getNotes(db, noteGroup.id);
            noteGroups.add(noteGroup);
        }
        cursor.close();
        return noteGroups;
    }

    private List<Note> getNotes(SQLiteDatabase db, long groupId) {
        List<Note> notes = new ArrayList<>();
        // The group id is bound as a string argument, and notes come back in the order they were
        // added.
        Cursor cursor = db.query("note", new String[]{"id", "group_id", "path"},
                "group_id = ?", new String[]{String.valueOf(groupId)}, null, null, "id");
        while (cursor.moveToNext()) {
            Note note = new Note();
            note.id = cursor.getLong(0);
            note.groupId = cursor.getLong(1);
            note.path = cursor.getString(2);
            notes.add(note);
        }
        cursor.close();
        return notes;
    }

    public NoteGroup createNoteGroup(String name, String imagePath) {
        NoteGroup noteGroup = new NoteGroup();
        noteGroup.name = name;
        noteGroup.createdAt = new Date();

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("created_at", noteGroup.createdAt.getTime());
        // insert returns the new row id, which becomes the group id the first note is stored
        // under; pdf_path stays null until updateNoteGroupPDFInfo runs.
        noteGroup.id = getWritableDatabase().insert("note_group", null, values);

        // The group row and its first note are two separate inserts, and the returned object's
        // list holds just that one note.
        noteGroup.notes.add(addNote(noteGroup.id, imagePath));
        return noteGroup;
    }

    public Note addNote(long groupId, String imagePath) {
        Note note = new Note();
        note.groupId = groupId;
        note.path = imagePath;

        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("path", imagePath);
        // The row id from insert becomes the note's id.
        note.id = getWritableDatabase().insert("note", null, values);
        return note;
    }

    public void updateNoteGroupName(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Only the name column changes; the other columns keep their values.
        getWritableDatabase().update("note_group", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void updateNoteGroupPDFInfo(long id, String pdfPath, int pages) {
        ContentValues values = new ContentValues();
        values.put("pdf_path", pdfPath);
        // Saves the path of the pdf made for the group together with its page count.
        values.put("pdf_pages", pages);
        getWritableDatabase().update("note_group", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Files are taken from the stored rows, so pages added after the given object was loaded and
     * a pdf saved later are deleted too.
     */
    public void deleteNoteGroup(NoteGroup noteGroup) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{String.valueOf(noteGroup.id)};

        // Files are deleted before the rows so their paths can still be read from the table.
        for (Note note : getNotes(db, noteGroup.id)) {
            PhotoUtil.deletePhoto(note.path);
        }
        Cursor cursor = db.query("note_group", new String[]{"pdf_path"}, "id = ?", args, null, null, null);
        // A group with no pdf yet has a null pdf_path, so no pdf file is deleted for it.
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            PhotoUtil.deletePhoto(cursor.getString(0));
        }
        cursor.close();

        // Notes are removed before the group row because nothing deletes them automatically.
        db.delete("note", "group_id = ?", args);
        db.delete("note_group", "id = ?", args);
    }
}
