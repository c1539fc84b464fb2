/*
 * Controls a material entry on the record screen, made of a button, a label and a close button.
 * setView looks up the three views, wires the entry and close clicks, and runs
 * refreshEntryVisibility once; onRecordPause runs it again. The entry is shown only when all four
 * hold: recordModel.mBreakPoints is zero or less, VideoRecordConstants.enableBeauty is off, the
 * CloseMaterialEntry preference is unset, and remote config record_material_entry is true. Closing
 * the entry writes that preference, so the entry stays hidden on every later refresh.
 */
package com.bi.minivideo.main.camera.record.component.material;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.dralavo.config.RemoteConfigCenter;
import com.yy.mobile.util.pref.CommonPref;

import app.log.Logger;

public class MaterialEntryComponent extends RecordComponent {

    public ImageView entryButton;
    public TextView entryTextView;
    public ImageView closeButton;

    @Override
    public void setView(View view) {
        super.setView(view);
        entryButton = (ImageView) view.findViewById(R.id.material_entry_btn);
        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEntryClick();
            }
        });
        closeButton = (ImageView) view.findViewById(R.id.close_material_entry_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEntry();
            }
        });
        entryTextView = (TextView) view.findViewById(R.id.material_entry_text);
        refreshEntryVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
    }

    @Override
    public void onRecordPause() {
        refreshEntryVisibility();
    }

    @Override
    public String getComponentName() {
        return "MaterialEntryComponent";
    }

    public void onEntryClick() {
        if (activity instanceof RecordActivity) {
            jumpToMaterialPage();
        }
    }

    public void refreshEntryVisibility() {
        if (recordModel.mBreakPoints <= 0) {
            // Each early return below leaves the current visibility as it is and does not hide the
            // views. An entry that is already shown stays shown if one of these checks later
            // fails.
            if (VideoRecordConstants.enableBeauty) {
                return;
            }
            if (CommonPref.instance().getBoolean("CloseMaterialEntry", false)) {
                return;
            }
            if (!RemoteConfigCenter.INSTANCE.getBoolean("record_material_entry", false)) {
                return;
            }
            setEntryVisible(true);
        } else {
            // Any positive mBreakPoints hides the entry, whatever the preference or remote config
            // says.
            hideEntry();
        }
    }

    public void hideEntry() {
        setEntryVisible(false);
    }

    public final void setEntryVisible(boolean visible) {
        // INVISIBLE is used rather than GONE, so all three views keep their layout space and
        // nearby views do not shift.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        entryButton.setVisibility(visibility);
        closeButton.setVisibility(visibility);
        entryTextView.setVisibility(visibility);
    }


    public final void jumpToMaterialPage() {
        // This only logs. onEntryClick reaches it only when the host is a RecordActivity.
        Logger.info("MaterialEntryComponent", "jumpMaterialPage");
    }

    public void closeEntry() {
        if (activity instanceof RecordActivity) {
            // The flag is written only inside a RecordActivity. Once it is set,
            // refreshEntryVisibility returns before showing the entry.
            CommonPref.instance().putBoolean("CloseMaterialEntry", true);
            hideEntry();
        }
    }

}
