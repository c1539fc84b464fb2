/*
 * newInstance packs the urls, the page Option, the preview videos and the position into the
 * arguments. initView copies the page Option's two flags into the player's own Option, puts the
 * player into the child container, and sends taps on the click layer to clickCallback along with
 * the stored position.
 */
package com.ai.fly.biz.material.edit.preview;

import android.os.Bundle;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseFragment;
import com.ai.fly.biz.material.edit.MaterialPreviewFragment;
import com.bi.basesdk.pojo.PreviewVideos;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One template page of the swipe preview: the template's preview player (MaterialPreviewFragment)
 * under a layer that takes the taps and reports the page's position.
 */
public class MaterialPreviewItemFragment extends BizBaseFragment {

    /**
     * Serializable so it can travel in the arguments Bundle. Both flags default to false.
     */
    public static class Option implements Serializable {
        /**
         * Only biName has a getter. initView reads the two flags directly, which works because
         * Option is nested in this class.
         */
        private String biName;
        private boolean justForImagePreview = false;
        private boolean isResultPage = false;

        public String getBiName() {
            return biName;
        }

        public void setBiName(String biName) {
            this.biName = biName;
        }

        public void setJustForImagePreview(boolean justForImagePreview) {
            this.justForImagePreview = justForImagePreview;
        }

        public void setResultPage(boolean isResultPage) {
            this.isResultPage = isResultPage;
        }
    }

    /**
     * This is not stored in the arguments, so it is null after the fragment is recreated until
     * someone sets it again, and taps are ignored until then.
     */
    private Function1<Integer, Unit> clickCallback;

    /**
     * The position is handed back unchanged to clickCallback on every tap on this page.
     */
    public static MaterialPreviewItemFragment newInstance(String videoUrl, String previewUrl, Option option,
                                                          PreviewVideos previewVideos, String sourceFrom,
                                                          String biId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_VIDEO_URL", videoUrl);
        bundle.putString("KEY_PREVIEW_URL", previewUrl);
        bundle.putSerializable("KEY_OPTION", option);
        bundle.putSerializable("KEY_PREVIEW_VIDEOS", previewVideos);
        bundle.putString("KEY_SOURCE_FROM", sourceFrom);
        bundle.putString("KEY_BI_ID", biId);
        bundle.putInt("KEY_POSITION", position);
        MaterialPreviewItemFragment fragment = new MaterialPreviewItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setClickCallback(Function1<Integer, Unit> clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.material_edit_preview_item_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // If no option was stored, the player's Option keeps its defaults.
        Option option = (Option) args.getSerializable("KEY_OPTION");
        MaterialPreviewFragment.Option playerOption = new MaterialPreviewFragment.Option();
        if (option != null) {
            playerOption.setJustForImagePreview(option.justForImagePreview);
            playerOption.setResultPage(option.isResultPage);
        }
        MaterialPreviewFragment player = MaterialPreviewFragment.newInstance(args.getString("KEY_VIDEO_URL"),
                args.getString("KEY_PREVIEW_URL"), playerOption, (PreviewVideos) args.getSerializable("KEY_PREVIEW_VIDEOS"));
        // commitAllowingStateLoss lets this run even after the state is saved. The cost is that
        // the transaction may be lost if the state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, player).commitAllowingStateLoss();
        // clickCallback is read when the tap happens, so a callback set after initView still takes
        // effect.
        requireView().findViewById(R.id.click_layer).setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.invoke(args.getInt("KEY_POSITION"));
            }
        });
    }
}
