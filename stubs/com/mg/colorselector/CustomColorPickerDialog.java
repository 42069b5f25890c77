// Small stand-in for the colour selector library's picker dialog, written for this app:
// a list of four colours.
package com.mg.colorselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

public class CustomColorPickerDialog extends DialogFragment {

    public interface OnAmbilWarnaListener {
        void onCancel(CustomColorPickerDialog dialog);

        void onOk(CustomColorPickerDialog dialog, int color, int alpha);
    }

    private static final String[] NAMES = {"Black", "Blue", "Red", "Green"};
    private static final int[] COLORS = {Color.BLACK, Color.BLUE, Color.RED, Color.GREEN};

    private OnAmbilWarnaListener listener;
    private int alpha;
    private int selected;

    public static CustomColorPickerDialog newInstance(Context context, int color, int alpha, OnAmbilWarnaListener listener) {
        CustomColorPickerDialog dialog = new CustomColorPickerDialog();
        dialog.listener = listener;
        dialog.alpha = alpha;
        // A colour not in the list starts on Black.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                dialog.selected = i;
            }
        }
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Select Color")
                .setSingleChoiceItems(NAMES, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        selected = which;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onOk(CustomColorPickerDialog.this, COLORS[selected], alpha);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onCancel(CustomColorPickerDialog.this);
                    }
                })
                .create();
    }
}
