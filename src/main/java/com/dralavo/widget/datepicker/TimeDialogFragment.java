/*
 * Shows a platform TimePickerDialog that opens at the hour and minute in its package-private
 * fields, in 24-hour or 12-hour form as is24HourTime says, and passes the chosen time to the
 * listener. Button colouring reuses DateDialogFragment.tintButtons, which accepts this dialog
 * because TimePickerDialog is an AlertDialog.
 */
package com.dralavo.widget.datepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Time picker (hour, minute) in a dialog.
 */
public class TimeDialogFragment extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    /**
     * Hour of day, 0 to 23, as TimePickerDialog takes it; filled by the builders before show().
     */
    int hour;
    int minute;
    boolean is24HourTime;
    int themeColor;
    OnTimeSetListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        TimePickerDialog dialog = new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // With no listener set, the pick is dropped.
                if (listener != null) {
                    listener.onTimeSet(hourOfDay, minute);
                }
            }
        }, hour, minute, is24HourTime);
        DateDialogFragment.tintButtons(dialog, themeColor);
        return dialog;
    }
}
