/*
 * Static helpers for dialogs, connectivity, the keyboard and sharing. File sharing goes through
 * getUri, which turns a java.io.File into a content URI from the app's FileProvider. Every
 * file-share intent grants read permission on those URIs to the receiving app. gClick is a shared
 * static counter that the tests reset to 0.
 */
package com.altedex.esign.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.altedex.esign.db.models.Note;
import com.altedex.esign.db.models.NoteGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtility {

    public static int gClick = 0;

    public static void askAlertDialog(Context context, String title, String message,
                                      DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("YES", yes)
                .setNegativeButton("NO", no)
                .show();
    }

    public static boolean check_internet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static File getOutputMediaFile(String folder, String fileName) {
        File dir = new File(folder);
        // Returns null only when the folder is missing and cannot be created. The file itself is
        // never created here; only its path is built.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window the given view is attached to.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is a store listing link built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static Uri getUri(Context context, File file) {
        // The authority is the package name plus .provider, so the manifest's FileProvider must
        // use that authority. The file must also lie under a path the provider exposes, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * The uri holds a plain file path; it is shared through the FileProvider.
     */
    public static void shareDocument(Context context, Uri uri) {
        // The uri's path is read back as a file so it can be issued again as a content URI.
        File file = new File(uri.getPath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void shareDocuments(Context context, List<NoteGroup> noteGroups) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (NoteGroup noteGroup : noteGroups) {
            // Pages are flattened in group order, then note order. An empty list still opens the
            // chooser, with no attachments.
            for (Note note : noteGroup.getNotes()) {
                uris.add(getUri(context, new File(note.path)));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
