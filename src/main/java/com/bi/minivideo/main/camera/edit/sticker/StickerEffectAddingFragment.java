/*
 * Hosts the bottom panel where the user picks a sticker or an emoji, and reports each choice to
 * the listener inherited from EffectAddingBaseFragment. The view holds a ViewPager with two
 * StickerGridFragment pages under a two-title tab bar: remote stickers first, then the ids from
 * the bundled emoji list. A sticker pick hides the panel and forwards the item as it is. An emoji
 * pick becomes a PNG file under the sticker path, and that path is forwarded; the PNG is decoded
 * and written off the main thread unless a non-empty copy already exists. The panel slides in
 * after resume or unhiding, and slides out on an outside click, a back press or a sticker pick.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bi.basesdk.util.FileUtils2;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.emoji.EmojiList;

import emoji.Emoji;
import app.log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StickerEffectAddingFragment extends EffectAddingBaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_STICKER_URL = "ARG_STICKER_URL";
    private static final String ARG_ENTRANCE_ID = "ARG_ENTRANCE_ID";
    private static final String PAGE_TAG = "StickerAddFragment";
    /**
     * Sticker page created in onCreateView; it is null until the view exists.
     */
    public StickerGridFragment stickerGridFragment;
    /**
     * Root of the sliding panel. It starts INVISIBLE and moves by animating translationY between 0
     * and its own height.
     */
    public View stickerContainer;


    /**
     * Posting runs slideInPanel later on the UI thread's queue, after the current lifecycle
     * callback has returned, rather than inside it.
     */
    private void showPanelLater() {
        stickerContainer.post(StickerEffectAddingFragment.this::slideInPanel);
    }

    /**
     * A click on the fragment root outside the panel closes the panel and sends null data. Nothing
     * happens when no listener is attached.
     */
    private void onOutsideClick(EffectAddingBaseFragment who, View v) {
        if (listener != null) {
            hidePanelIfVisible();
            listener.onFragmentData(who, null);
        }
    }

    /**
     * Callback of the sticker page: it closes the panel first and then forwards the chosen item
     * unchanged.
     */
    private void onStickerSelected(Object item, int pos) {
        hidePanelIfVisible();
        listener.onFragmentData(this, item);
    }

    /**
     * Callback of the emoji page: the item is one of the Integer ids collected in onCreateView. It
     * is unboxed here and turned into a file by loadEmoji.
     */
    private void onEmojiSelected(Object item, int pos) {
        final int res = (int) item;
        loadEmoji(res);
    }

    /**
     * Success callback of the save chain, run on the main thread. The result is the PNG path
     * returned by saveEmojiBitmap; it is sent as data, followed by onFragmentOpen for this
     * fragment.
     */
    private void onEmojiSaved(String result) throws Exception {
        listener.onFragmentData(this, result);
        listener.onFragmentOpen(this);
        Logger.info(PAGE_TAG, "save emoji Success?");
    }

    /**
     * Error callback of the save chain. It uses no fragment state, only showing a toast and
     * logging the throwable.
     */
    public static void onEmojiSaveFailed(Throwable e) throws Exception {
        ToastUtil.showToast(R.string.failed_to_add_emoji);
        Logger.error(PAGE_TAG, "save emoji failed,", e);
    }

    /**
     * Moves the container down by its full height over 100 ms. When the animation ends, the
     * listener gets onFragmentOpen(who) and the container becomes INVISIBLE, so later
     * hidePanelIfVisible calls do nothing.
     */
    private void slideOutPanel(EffectAddingBaseFragment who) {
        final int h = stickerContainer.getHeight();
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(stickerContainer, "translationY",
                        0F, h);
        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFragmentOpen(who);
                stickerContainer.setVisibility(View.INVISIBLE);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Mirror of slideOutPanel: it starts one height below and ends at translationY 0. The
     * container becomes VISIBLE when the animation starts, so it is on screen for the whole slide.
     */
    private void slideInPanel() {
        final int h = stickerContainer.getHeight();
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(stickerContainer, "translationY",
                        h, 0);
        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                stickerContainer.setVisibility(View.VISIBLE);
            }

        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * 创建Fragment实例
     */
    public static StickerEffectAddingFragment newInstance(int entranceId, String url) {
        // Storing the URL and entrance id as arguments keeps them across fragment re-creation;
        // onCreateView supplies defaults for missing keys.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STICKER_URL, url);
        bundle.putInt(ARG_ENTRANCE_ID, entranceId);
        StickerEffectAddingFragment fragment = new StickerEffectAddingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resolves an emoji id to a PNG at <stickerPath>/emoji_<id>.png; for example, id 42 with path
     * /x gives /x/emoji_42.png. Ids of 0 or less and an empty sticker path are ignored. Locale.US
     * keeps the number in ASCII digits whatever the device locale.
     */
    public final void loadEmoji(final int emoji) {
        final String path = getStickerPath();
        if (emoji <= 0 || TextUtils.isEmpty(path)) {
            return;
        }

        final String emojiPath = String.format(Locale.US, "%s/emoji_%d.png", path, emoji);
        File emojiFile = new File(emojiPath);
        // File.length is 0 for a missing file as well, so only a non-empty existing file is
        // reused. The decode is then skipped, and the listener receives the same two calls as in
        // onEmojiSaved.
        if (emojiFile.length() > 0) {
            listener.onFragmentData(this, emojiPath);
            listener.onFragmentOpen(this);
            Logger.info(PAGE_TAG, "Emoji %d Exist, skip compress", emoji);
            return;
        }

        // decode the emoji resource, then save it as png
        Observable.just(emoji).map(resId -> decodeEmojiBitmap(resId))
                .subscribeOn(Schedulers.io())
                .map(bitmap -> saveEmojiBitmap(emojiPath, bitmap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StickerEffectAddingFragment.this::onEmojiSaved, StickerEffectAddingFragment::onEmojiSaveFailed); //设置回调方法
    }

    /**
     * Runs on the io scheduler inside the chain in loadEmoji, so decoding stays off the main
     * thread.
     */
    private Bitmap decodeEmojiBitmap(Integer resId) throws Exception {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Writes the bitmap as PNG at quality 100 and returns the path for the next stage. The bitmap
     * is recycled in finally whether or not the write throws, so callers must not reuse it.
     */
    public static String saveEmojiBitmap(String file, Bitmap bitmap) throws Exception {
        try {
            FileUtils2.saveBitmap(bitmap, file, android.graphics.Bitmap.CompressFormat.PNG, 100);
        } finally {
            bitmap.recycle();
        }
        return file;
    }

    /**
     * A slide-out starts only when the container exists, the fragment is not hidden and the panel
     * is VISIBLE. The posted slideOutPanel reports this fragment to the listener when it finishes.
     */
    public final void hidePanelIfVisible() {
        if (stickerContainer != null && !isHidden() && stickerContainer.getVisibility() == View.VISIBLE) {
            stickerContainer.post(() -> slideOutPanel(this));
        }
    }

    /**
     * Back press closes the panel without sending any data.
     */
    public void onBackPressed() {
        hidePanelIfVisible();
    }

    /**
     * Builds the pages in a fixed order, sticker then emoji, which must match the two tab titles
     * passed to setViewPager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sticker_effect_adding, container, false);
        stickerContainer = v.findViewById(R.id.container_sticker);
        // Starts hidden; slideInPanel makes it visible when its animation begins.
        stickerContainer.setVisibility(View.INVISIBLE);
        ViewPager contentViewPager = (ViewPager) v.findViewById(R.id.sticker_content_view);
        SlidingTabLayout titleView = (SlidingTabLayout) v.findViewById(R.id.sticker_title_indicator);

        //关闭面板
        v.setOnClickListener(view -> onOutsideClick(this, view));

        //pager list
        List<Fragment> fragments = new ArrayList<>();

        //sticker
        String uri = getArguments().getString(ARG_STICKER_URL, "https://sticker-host.example/decal/common");
        int entranceId = getArguments().getInt(ARG_ENTRANCE_ID, 2);
        // The sticker page gets null in place of an id list, which the emoji page below receives;
        // both pages share the same entrance id and URL.
        stickerGridFragment = StickerGridFragment.newInstance(null, entranceId, uri);
        stickerGridFragment.setOnStickerClickListener(this::onStickerSelected);
        fragments.add(stickerGridFragment);

        //emoji
        EmojiList emojiParser = new EmojiList();
        // Emoji ids in list order; these Integers come back as the item in onEmojiSelected.
        ArrayList<Integer> emojiIds = new ArrayList<>();
        for (Emoji info : emojiParser.getEmojis()) {
            emojiIds.add(info.id);
        }

        StickerGridFragment emojiFragment = StickerGridFragment.newInstance(emojiIds, entranceId, uri);
        emojiFragment.setOnStickerClickListener(this::onEmojiSelected);
        fragments.add(emojiFragment);

        //adapter
        contentViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        titleView.setViewPager(contentViewPager, new String[]{getString(R.string.edit_effect_sticker), getString(R.string.edit_effect_emoji)});

        //width
        int width = (DisplayUtil.pxToDip(DisplayUtil.getScreenWidth()) - 50) / fragments.size();
        // The indicator width is the screen width in dp minus 50, split evenly over the pages. For
        // example, a 410 dp screen gives (410 - 50) / 2 = 180 dp per tab; integer division drops
        // any remainder.
        titleView.setIndicatorWidth(width);
        return v;
    }

    /**
     * Shows the panel again when a transaction unhides the fragment. isVisible also requires the
     * fragment to be added and its view attached to a window.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isVisible()) {
            showPanelLater();
        }
    }

    /**
     * Slides in only if the fragment is visible at resume, so a hidden fragment waits for
     * onHiddenChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            showPanelLater();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Serves the prebuilt page fragments by index from the list it was given, so the count and
     * order follow that list.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
