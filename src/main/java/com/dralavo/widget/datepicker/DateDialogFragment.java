/*
 * Shows a platform DatePickerDialog that opens at the year, month and day held in its
 * package-private fields, and passes the chosen day to the listener. The builders and
 * DatePickerDialogs fill those fields before show(), and onCreateDialog reads them only when the
 * dialog is built. The static tintButtons is shared with TimeDialogFragment so that both dialogs
 * colour their buttons the same way.
 */
package com.dralavo.widget.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Day picker (year, month, day) in a dialog; the month is zero-based, as in Calendar.
 */
public class DateDialogFragment extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    /**
     * Set by the builders before show(); read only when the dialog is created.
     */
    int year;
    int month;
    int day;
    /**
     * 0 leaves the button colour to the theme; see tintButtons.
     */
    int themeColor;
    OnDateSetListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final DatePickerDialog dialog = new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // With no listener set, a picked day is dropped.
                if (listener != null) {
                    listener.onDateSet(year, month, dayOfMonth);
                }
            }
        }, year, month, day);
        tintButtons(dialog, themeColor);
        return dialog;
    }

    /** Colours the dialog's buttons once it shows; 0 keeps the theme's colour. */
    static void tintButtons(final android.app.AlertDialog dialog, final int color) {
        // Returning early leaves any show listener already on the dialog untouched.
        if (color == 0) {
            return;
        }
        // The buttons are looked up in onShow because an AlertDialog creates them only when it is
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            }
        });
    }
}
