/*
 * Restores and applies the video filter saved for an edit draft and keeps it in step with a beauty
 * view model shared through the activity. onViewCreated binds the filter layout. onActivityCreated
 * then marks the draft as being edited, builds an EditFilterPresenter around that layout,
 * subscribes to the beauty view model and reloads any filter saved in the draft's EditPrivate.
 * Intensity changes from the view model reach the presenter as a percentage divided by 100, and
 * applyBeautySettings pushes the presenter's filter and ratio back the other way.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.camera.filter.EditFilterPresenter;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.gpuimagefilter.utils.FilterConstants;
import com.yy.mobile.util.log.MLog;

import draft.EditDraftController;

/**
 * 视频美颜
 *
 */

public class VideoFilterFragment extends EffectApplierFragment implements VideoFilterLayout.StatisticListener {
    public Handler handler = new Handler();
    public EditFilterPresenter filterPresenter;
    public VideoFilterLayout filterLayout;

    public BottomBeautyMainViewModel beautyViewModel;

    /**
     * Hides the filter layout when run; onDestroy removes it from handler, so a pending run does
     * not touch the layout after the fragment is destroyed.
     */
    public Runnable hideFilterTask = new Runnable() {
        @Override
        public void run() {
            filterLayout.setVisible(false);
        }
    };

    public VideoFilterLayout getFilterLayout() {
        return filterLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_video_edit_filter_selector, container, false);
    }


    public final void observeBeautyViewModel() {
        // The view model is scoped to the activity, so the activity's other fragments see the same
        // intensity and selected item; without an activity, nothing is observed.
        if (getActivity() != null) {
            beautyViewModel = ViewModelProviders.of(getActivity()).get(BottomBeautyMainViewModel.class);
        }
        if (beautyViewModel != null) {
            beautyViewModel.getFilterIntensity().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    if ((integer != null)) {
                        // Intensity is an integer percentage, so 75 becomes a blend of 0.75; the
                        // float cast keeps the fraction.
                        filterPresenter.setBlendProgress((float) integer / 100);
                    }
                }
            });
            beautyViewModel.getSelectedLocalEffectItem().observe(this, new Observer<LocalEffectItem>() {
                @Override
                public void onChanged(@Nullable LocalEffectItem localEffectItem) {
                    if (localEffectItem != null) {
                        filterPresenter.applyFilter(localEffectItem);
                    }
                }
            });
        }
    }

    public void applyBeautySettings() {
        if (beautyViewModel != null) {
            beautyViewModel.selectLocalEffectItem(filterPresenter.getCurrentFilter());
            // Writes the intensity only when it is unset or differs from the presenter's ratio in
            // percent, so a ratio of 0.5 writes 50 unless 50 is already stored, and observers are
            // not notified again with the same value.
            if (beautyViewModel.getFilterIntensity().getValue() == null || (int) (filterPresenter.getRatio() * 100) != beautyViewModel.getFilterIntensity().getValue()) {
                beautyViewModel.getFilterIntensity().setValue((int) (filterPresenter.getRatio() * 100));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EditDraftController draftController = getPlayer();

        long draftId = draftController.getDraftId();
        VideoDraftModel draftModel = draftController.getDraftModel();
        // Marks the draft with edit status 1; a missing draft model is only logged, and setup
        // continues.
        if (draftModel != null) {
            draftModel.updateEditStatus(draftId, 1);
        } else {
            MLog.error("VideoFilterFragment", "onActivityCreated null == draftModel");
        }

        // filterLayout is already set here, because onViewCreated runs before onActivityCreated.
        filterPresenter = new EditFilterPresenter(filterLayout, this);
        observeBeautyViewModel();
        EditPrivate editPrivate = draftController.getEditPrivate();

        if (editPrivate != null) {
            // An empty effect name falls back to VideoRecordConstants.tempVideoPath before the
            // lookup below.
            if (TextUtils.isEmpty(editPrivate.effectName)) {
                editPrivate.effectName = VideoRecordConstants.tempVideoPath;
            }
            int mEditFilterId = editPrivate.mEditFilterId;
            // A saved filter is only restored when its id differs from FilterConstants.NO_FILTER_ID.
            if (mEditFilterId != FilterConstants.NO_FILTER_ID) {
                filterPresenter.setFilterId(mEditFilterId);
                filterPresenter.restoreIntensity(editPrivate.filterIntensity);
                MLog.error("VideoFilterFragment", "recover filter %s", editPrivate.mEditFilterId);
                // When the saved name matches a known effect, its path is blended at full strength
                // and the effect is selected; otherwise only the name is kept on the presenter.
                LocalEffectItem foundItem = filterPresenter.findEffectByName(editPrivate.effectName);
                if (foundItem != null) {
                    filterPresenter.applyEffectBlend(foundItem.effectPath, null, 1.0F, false);
                    filterPresenter.selectFilter(foundItem);
                    filterPresenter.setEffectNames(editPrivate.effectName, "");
                } else {
                    filterPresenter.setFilterName(editPrivate.effectName);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterLayout = view.findViewById(R.id.filter_container);
        filterLayout.setStatisticHelperListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(hideFilterTask);
        }
        // Releases the presenter and clears the reference; the null check covers a fragment
        // destroyed before onActivityCreated built it.
        if (filterPresenter != null) {
            filterPresenter.destroy();
            filterPresenter = null;
        }
    }

    @Override
    public void onStatisticEvent() {

    }
}
