/*
 * Holds a saved document: its name, an optional pdf path, its creation time and its page images.
 * The static comparators supply the home list's sort orders, by name, page count or creation time,
 * each in both directions.
 */
package com.altedex.esign.db.models;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@Parcel
public class NoteGroup {
    public long id;
    public String name;
    public String pdfPath;
    public Date createdAt;
    /**
     * Starts empty so createNoteGroup can add the first page straight away.
     */
    public List<Note> notes = new ArrayList<>();

    public NoteGroup() {
    }

    public List<Note> getNotes() {
        return notes;
    }

    public static Comparator<NoteGroup> atozComparator = new Comparator<NoteGroup>() {
        @Override
        public int compare(NoteGroup a, NoteGroup b) {
            // Case is ignored, so "abc" and "ABC" compare equal; both names must be non-null.
            return a.name.compareToIgnoreCase(b.name);
        }
    };

    public static Comparator<NoteGroup> ztoaComparator = new Comparator<NoteGroup>() {
        @Override
        public int compare(NoteGroup a, NoteGroup b) {
            return b.name.compareToIgnoreCase(a.name);
        }
    };

    public static Comparator<NoteGroup> _0to9Comparator = new Comparator<NoteGroup>() {
        @Override
        public int compare(NoteGroup a, NoteGroup b) {
            // Sorts by page count, fewest first; Integer.compare gives the sign without
            // subtracting.
            return Integer.compare(a.notes.size(), b.notes.size());
        }
    };

    public static Comparator<NoteGroup> _9to0Comparator = new Comparator<NoteGroup>() {
        @Override
        public int compare(NoteGroup a, NoteGroup b) {
            return Integer.compare(b.notes.size(), a.notes.size());
        }
    };

    public static Comparator<NoteGroup> newToOldComparator = new Comparator<NoteGroup>() {
        @Override
        public int compare(NoteGroup a, NoteGroup b) {
            // Newest first; createdAt must be set, as it is for groups read from or made by
            // DBManager.
            return b.createdAt.compareTo(a.createdAt);
        }
    };

    public static Comparator<NoteGroup> oldToNewComparator = new Comparator<NoteGroup>() {
        @Override
        public int compare(NoteGroup a, NoteGroup b) {
            return a.createdAt.compareTo(b.createdAt);
        }
    };
}
