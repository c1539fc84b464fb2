/*
 * Shows and hides an icon and its label on the record screen, and both of them call
 * RecordActivity.openLocalVideo. setView must run first, because it looks up both views and wires
 * their clicks to onEntryClick, and every later method uses both fields. updateEntryVisibility
 * ties visibility to recordModel.mBreakPoints, while onRecordPause and hideEntry force it on or
 * off. A click also closes the guide of the component registered as NewMaterialMvEntryComponent,
 * which is MvEntryComponent.
 */
package com.bi.minivideo.main.camera.record.component.localvideo;

import android.view.View;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.yy.mobile.util.CommonUtils;

/**
 * RecordPage LocalVideoComponent 入口。
 */
public class LocalVideoComponent extends RecordComponent {

    public View entryView;
    public View entryTextView;

    @Override
    public void setView(View view) {
        super.setView(view);
        entryView = view.findViewById(R.id.local_video_entry);
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick(800L)) {
                    return;
                }
                onEntryClick();
            }
        });

        entryTextView = view.findViewById(R.id.local_video_entry_text);
        // Both the label click and the icon click are debounced (800 ms).
        entryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速点击，打开多个相加
                if (CommonUtils.isFastClick(800L)) {
                    return;
                }
                onEntryClick();
            }
        });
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
        // Unlike updateEntryVisibility, pausing shows the entry without checking
        // recordModel.mBreakPoints. Only entryView is checked here, so the two views must keep
        // changing visibility together.
        if (entryView.getVisibility() != View.VISIBLE) {
            entryView.setVisibility(View.VISIBLE);
            entryTextView.setVisibility(View.VISIBLE);
        }
    }

    public final void closeMaterialMvGuide() {
        // The name matches MvEntryComponent.getComponentName. forceCloseGuide does nothing unless
        // VideoRecordConstants.enableBeauty is set.
        RecordComponent component = manager.getComponent("NewMaterialMvEntryComponent");
        if (component != null && component instanceof MvEntryComponent) {
            ((MvEntryComponent) component).forceCloseGuide();
        }
    }

    @Override
    public String getComponentName() {
        return "LocalVideoComponent";
    }

    public void updateEntryVisibility() {
        // When mBreakPoints is zero or less, the entry is shown. Any positive count, for example
        // 2, makes both views INVISIBLE, and they keep their layout space.
        if (recordModel.mBreakPoints <= 0) {
            if (entryView.getVisibility() != View.VISIBLE) {
                entryView.setVisibility(View.VISIBLE);
                entryTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (entryView.getVisibility() == View.VISIBLE) {
                entryView.setVisibility(View.INVISIBLE);
                entryTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void hideEntry() {
        if (entryView.getVisibility() == View.VISIBLE) {
            entryView.setVisibility(View.INVISIBLE);
            entryTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void onEntryClick() {
        // The open call happens only inside a RecordActivity, but the guide close and the report
        // run either way.
        if (activity instanceof RecordActivity) {
            ((RecordActivity) activity).openLocalVideo(false);
        }
        closeMaterialMvGuide();

        RecordHiido.reportLocalVideoEntryClick();
    }

}
