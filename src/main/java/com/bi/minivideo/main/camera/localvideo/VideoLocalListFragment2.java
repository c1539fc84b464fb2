/*
 * Shows a four-column grid of local videos so the user can pick clips into a MultiClipViewModel
 * shared with the host activity. The first list comes at once from the LocalVideoScanner service.
 * Later batches arrive as onQueryLocalVideos events and are appended to both the fragment's list
 * and the adapter. Tapping a tile for preview runs a chain of checks before a LocalInfo is added
 * to the view model. onItemSelected and onItemRemove take a video out of the selection and refresh
 * the affected rows.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.utils.HiicatReporter;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.ai.fly.view.GridItemDecoration;
import com.bi.baseui.utils.ToastUtil;
import com.bi.baseui.widget.WrapGridLayoutManager;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.core.LocalVideoScanner;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_onQueryLocalVideos_EventArgs;
import com.bi.minivideo.main.camera.localvideo.event.IVideoItemRemoveEvent;
import com.bi.minivideo.main.camera.localvideo.multiclip.ClipLimitConfig;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.ai.fly.utils.MediaStoreUtils;
import com.dralavo.commonutil.util.DisplayUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.Logger;

import media.ZalsaZaMediaInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import com.bi.minivideo.utils.ImageScaleUtils;
import tv.athena.util.taskexecutor.CoroutinesTask;

/**
 * 选择本地视频
 */
public class VideoLocalListFragment2 extends BaseLinkFragment implements LocalAdapter.ItemListener {
    public RecyclerView albumGrid;
    public LottieAnimationView loadProgressView;
    public LocalAdapter adapter;
    public List<LocalMediaInfo> videos;
    public MultiClipViewModel multiClipViewModel;
    public View rootView;
    public boolean endReached = false;
    public boolean firstLoad = true;
    /**
     * This default is replaced in onCreateView before the adapter is built.
     */
    public int maxSelect = 10;

    public static synchronized VideoLocalListFragment2 newInstance() {
        VideoLocalListFragment2 fragment = new VideoLocalListFragment2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_local_list_new, container, false);

        if (getArguments() != null) {
            getArguments().getBoolean("IS_ROOT_FRAGMENT", true);
        }
        // firstLoad is true only for the first view this fragment instance creates and is cleared
        // at the end of onCreateView, so a recreated view passes false to the scanner.
        videos = ((LocalVideoScanner) Axis.Companion.getService(ICameraCore.class)).queryLocalVideoList(firstLoad);
        multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        // When the view model reports ready, the cap is the video limit and selections are counted
        // by getMultiClipSelectedCount. Otherwise the cap is the total limit and selections are
        // counted by getSelectedCount.
        if (multiClipViewModel.isReady()) {
            maxSelect = ClipLimitConfig.INSTANCE.getVideoLimit();
        } else {
            maxSelect = ClipLimitConfig.INSTANCE.getTotalLimit();
        }
        // Both init calls must come after maxSelect and multiClipViewModel are set, because the
        // adapter receives them in its constructor. They must also come before the empty check,
        // which uses the loading view and the adapter they create.
        initLoadProgress();
        initRecyclerView();
        MLog.info("VideoLocalListFragment2", "VideoLocalListFragment mVideos=" + videos.size());
        // An empty first result shows the spinner and waits for onQueryLocalVideos batches. A
        // non-empty one is shown at once and marks endReached.
        if (FP.empty(videos)) {
            showLoading();
        } else {
            adapter.replaceItems(videos);
            endReached = true;
            hideLoading();
        }
        firstLoad = false;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((LocalVideoScanner) Axis.Companion.getService(ICameraCore.class)).stopScanning();
    }

    public void reloadAndScrollToTop() {
        if (!isAdded()) {
            return;
        }
        reloadVideos();
        albumGrid.scrollToPosition(0);
    }

    public void reloadVideos() {
        if (!isAdded()) {
            return;
        }
        // When items are already shown, the existing rows are only rebound with payload 1, after a
        // 300 ms delay on the main context. When none are shown, a fresh scan is requested and the
        // spinner follows the scanner's loading state.
        if (adapter != null) {
            int oldSize = adapter.getItemCount();
            if (oldSize > 0) {
                final int oldSizeFinal = oldSize;
                new CoroutinesTask<>(scope -> {
                    adapter.notifyItemRangeChanged(0, oldSizeFinal, 1);
                    return 0;
                }).setWorkContext(CoroutinesTask.mainContext).executeWithDelay(300L);
            } else {
                LocalVideoScanner videoScanner = (LocalVideoScanner) Axis.Companion.getService(ICameraCore.class);
                if (videoScanner == null){
                    return;
                }
                videoScanner.queryLocalVideoList(true);
                if (videoScanner.isLoadingVideo()) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        }
    }

    public final void initRecyclerView() {
        albumGrid = rootView.findViewById(R.id.album_grid);
        GridItemDecoration decoration = new GridItemDecoration(DisplayUtil.dpToPx(2.0F), 0);
        decoration.setIncludeEdge(false);
        albumGrid.addItemDecoration(decoration);
        albumGrid.setLayoutManager(new WrapGridLayoutManager(getContext(), 4));
        adapter = new LocalAdapter(this, multiClipViewModel, maxSelect, 2, this);
        albumGrid.setAdapter(adapter);
    }

    public final void initLoadProgress() {
        loadProgressView = rootView.findViewById(R.id.load_progress);
    }

    public void showLoading() {
        loadProgressView.setVisibility(View.VISIBLE);
        loadProgressView.playAnimation();
    }

    public void hideLoading() {
        loadProgressView.setVisibility(View.GONE);
        loadProgressView.pauseAnimation();
    }

    @MessageBinding
    public void onQueryLocalVideos(ICameraClient_onQueryLocalVideos_EventArgs args) {
        // Each event overwrites endReached, so the most recent batch decides it.
        endReached = args.getIsEnd();
        List<LocalMediaInfo> result = args.getLocalMediaInfos();
        MLog.info("VideoLocalListFragment2", "onQueryLocalVideos result = " + videos.size() + ",isEnd=" + endReached);
        // Shows the no-data state only when both the fragment's own list and the batch are
        // empty; otherwise the batch is added.
        if (FP.empty(videos) && FP.empty(result)) {
            showNoData(0, R.string.local_video_not_found);
        } else {
            hideStatus();
            // A null or empty batch in this branch only hides the status view; the list and the
            // adapter stay as they are.
            if (result != null && !result.isEmpty()) {
                MLog.debug("VideoLocalListFragment2", "onQueryLocalVideos %s", result.size());
                videos.addAll(result);
                if (adapter != null) {
                    System.currentTimeMillis();
                    adapter.addItems(result);
                }
            }

        }
        hideLoading();
    }

    @Override
    public void onItemSelected(@NotNull LocalMediaInfo info, int position,@Nullable Iterator<? extends LocalMediaInfo> iterator) {
        String path = info.path;
        MLog.info("VideoLocalListFragment2", "unselectedVideo path=" + path);
        if (getActivity() == null) {
            return;
        }
        // The limit test runs before the video is removed, so the count still includes it. For
        // example, with maxSelect 10 and 10 selected, isLimitLedge is true and the whole grid is
        // refreshed.
        boolean isLimitLedge = false;
        if (multiClipViewModel.isReady()) {
            isLimitLedge = getMultiClipSelectedCount() >= maxSelect;
        } else {
            isLimitLedge = getSelectedCount() >= maxSelect;
        }
        LocalInfo localInfo = unselectVideoByPath(path);
        if (localInfo != null) {
            if (isLimitLedge) {
                adapter.notifyDataSetChanged();
            } else {
                // 选中 任一 Item条目刷新
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    // Rows whose path ends with the path of any still-selected video are rebound
                    // with payload 1, so this nested scan costs the number of rows times the
                    // number of selected videos.
                    LocalMediaInfo m = adapter.getItems().get(i);
                    ArrayList<LocalInfo> items = multiClipViewModel.getSelectedVideos().getValue();
                    for (LocalInfo l : items) {
                        if (m.path.endsWith(l.getPath())) {
                            adapter.notifyItemChanged(i, 1);
                        }
                    }
                }
                adapter.notifyItemChanged(position, 1);
            }
            // A file missing from disk is dropped from the grid only when it was in the selection.
            // If an iterator came from onItemRemove's scan, the item is removed through that
            // iterator so the scan's loop stays valid; otherwise the adapter removes it by
            // position.
            if (!FileUtil.isFileExist(path)) {
                //保证能及时从历史中移除
                if (iterator != null) {
                    iterator.remove();
                    adapter.notifyItemRemoved(position);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.removeItem(position);
                }
            }
        }
    }

    @Override
    public boolean isDurationVisible() {
        return true;
    }

    @Override
    public void onFileMissing() {
        com.bi.baseui.utils.ToastUtil.showToast(R.string.ssdk_share_file_not_exist);
    }

    /**
     * Adds the view model's countVideos() to the size of the selected-video list. If the field is
     * still null, the view model is fetched again from the activity.
     */
    public final int getMultiClipSelectedCount() {
        if (multiClipViewModel == null) {
            multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        return multiClipViewModel.countVideos() + multiClipViewModel.getSelectedVideos().getValue().size();
    }

    /**
     * Adds getLocalCount(), the selected images and the selected videos; this count is used when
     * the view model is not ready.
     */
    public final int getSelectedCount() {
        if (multiClipViewModel == null) {
            multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        return multiClipViewModel.getLocalCount() + multiClipViewModel.getSelectedImages().getValue().size() + multiClipViewModel.getSelectedVideos().getValue().size();
    }

    @MessageBinding
    public void onItemRemove(IVideoItemRemoveEvent event) {
        // For a type-2 event, the stored index is used only when it is in range and the item there
        // still has the event's path; otherwise every item is scanned by path. For any other
        // event, only the rows named by type-2 entries in getLocalInfos() are rebound.
        if (event.getInfo().getType() == 2) {
            if (adapter.getItems().size() > event.getInfo().getIndex() && adapter.getItems().get(event.getInfo().getIndex()).path.equals(event.getInfo().getPath())) {
                onItemSelected(event.getInfo().getLocalMediaInfo(), event.getInfo().getIndex(), null);
            } else {
                Iterator<LocalMediaInfo> iterator = adapter.getItems().iterator();
                // Starting at -1 means the first item gets index 0 after the increment, so index
                // always equals the position of the item the iterator just returned.
                int index = -1;
                for (; iterator.hasNext(); ) {
                    LocalMediaInfo info = iterator.next();
                    index += 1;
                    if (info.path.equals(event.getInfo().getPath())) {
                        onItemSelected(info, index, iterator);
                    }
                }
            }
        } else if (event.getLocalInfos() != null) {
            for (LocalInfo localInfo : event.getLocalInfos()) {
                if (localInfo.getType() == 2) {
                    adapter.notifyItemChanged(localInfo.getIndex(), 1);
                }
            }
        }
    }

    /**
     * Removes the first selected video whose path equals the given path and returns it. It returns
     * null when nothing matches, and onItemSelected then refreshes nothing.
     */
    public final LocalInfo unselectVideoByPath(String path) {
        LocalInfo localInfo = null;
        for (LocalInfo info : multiClipViewModel.getSelectedVideos().getValue()) {
            if (info.getPath().equals(path)) {
                localInfo = info;
                break;
            }
        }
        if (localInfo != null) {
            multiClipViewModel.removeSelectedVideo(localInfo);
        }
        return localInfo;
    }


    @Override
    public boolean isSelected(String path) {
        // An empty path, or a fragment with no activity, counts as not selected.
        if (FP.empty(path)) {
            return false;
        }
        if (getActivity() == null) {
            return false;
        }

        return hasSelectedPath(path);

    }

    @Override
    public void onItemPreview(@NotNull LocalMediaInfo info, long duration, int position) {
        String path = info.path;
        MLog.info("VideoLocalListFragment2", "selectVideo path=" + path);
        if (getActivity() == null) {
            return;
        }
        // The checks run in order, and the first failure shows a toast and returns. They reject an
        // unsupported codec, a reached limit, a file over 1 * 1024 * 1024 * 1024 = 1073741824
        // bytes, a frame over 3000 on both sides, and an already selected path.
        if (!isVideoSupported(path, info.uri)) {
            ToastUtil.showToast(getResources().getString(R.string.video_not_supported));
            return;
        }
        if (multiClipViewModel.isReady()) {
            if (getMultiClipSelectedCount() >= maxSelect) {
                ToastUtil.showToast(getResources().getString(R.string.local_video_video_tips_d, maxSelect));
                return;
            }
        } else if (getSelectedCount() >= maxSelect) {
            ToastUtil.showToast(getResources().getString(R.string.local_video_select_tips_d, maxSelect));
            return;
        }

        File file = new File(path);
        if (file.length() > 1 * 1024 * 1024 * 1024) {
            tv.athena.util.toast.ToastUtil.showResMessage(R.string.resource_not_valid);
            return;
        }

        int[] imageSize;
        // When isBelowQ() is true, the frame size is read from the file path; otherwise it is read
        // from the content URI string.
        if (MediaStoreUtils.INSTANCE.isBelowQ()) {
            imageSize = ImageScaleUtils.getImageSize(path);
        } else {
            imageSize = MediaStoreUtils.INSTANCE.getImageSize(info.uri.toString());
        }
        // A frame is rejected only when both sides exceed 3000. For example, 3840 x 2160 passes
        // because its height is 2160.
        if (imageSize[0] > 3000 && imageSize[1] > 3000) {
            tv.athena.util.toast.ToastUtil.showResMessage(R.string.resource_not_valid);
            return;
        }

        if (isSelected(path)) {
            return;
        }

        // The tile's duration is replaced by one read from media info, taken through the URI when
        // isAndroidQ() is true and through the path otherwise. The value is multiplied by 1000 and
        // truncated to a long.
        long currentTime;
        if (MediaStoreUtils.INSTANCE.isAndroidQ()){
            currentTime = (long) (MediaInfoUtils.INSTANCE.getMediaInfo(info.uri, getContext()).getDuration() * 1000.0);
        }else {
            currentTime = (long) (Axis.Companion.getService(ICameraCore.class).getZalsaZaMediaInfo(path).getDuration() * 1000.0);
        }
        if (currentTime != duration) {
            duration = currentTime;
        }
        multiClipViewModel.addSelectedVideo(new LocalInfo(path, LocalInfo.TYPE_VIDEO, duration, path, position, info));
        // Reaching exactly the limit refreshes every row; below the limit, only the tapped row is
        // rebound.
        int selectCount = multiClipViewModel.isReady() ? getMultiClipSelectedCount() : getSelectedCount();
        if (selectCount == maxSelect) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position, 1);
        }
    }

    /**
     * Returns the 1-based position of the first selected item whose path is a suffix of the given
     * path, or 0 when none matches. For example, with selections a, b and c and a path ending in
     * b, the result is 2. It scans getSelectedItems(), not only the selected videos.
     */
    @Override
    public int getSelectIndex(@NotNull String path) {
        List<LocalInfo> selectVideos = multiClipViewModel.getSelectedItems().getValue();
        if (selectVideos != null && selectVideos.size() != 0) {
            for (int i = 0; i < selectVideos.size(); i++) {
                if (path.endsWith(selectVideos.get(i).getPath())) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Matches paths exactly against the selected videos only, unlike the suffix match that
     * getSelectIndex uses.
     */
    public final boolean hasSelectedPath(String path) {
        ArrayList<LocalInfo> selectVideos = multiClipViewModel.getSelectedVideos().getValue();

        for (LocalInfo selectVideo : selectVideos) {
            if (selectVideo.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Media info is read by path when isAndroidQ() is false and by URI otherwise. If no info is
     * returned, the video counts as unsupported.
     */
    public final boolean isVideoSupported(String path, Uri uri) {
        String videoCodecFormat = null;
        String audioCodecFormat = null;
        ZalsaZaMediaInfo zalsaZaMediaInfo = null;
        if (!MediaStoreUtils.INSTANCE.isAndroidQ()){
            zalsaZaMediaInfo = Axis.Companion.getService(ICameraCore.class).getZalsaZaMediaInfo(path);
        }else {
            zalsaZaMediaInfo = MediaInfoUtils.INSTANCE.getMediaInfo(uri, getContext());
        }
        if(zalsaZaMediaInfo == null){
            return false;
        }

        videoCodecFormat = zalsaZaMediaInfo.getVCodecName();
        MLog.info("VideoLocalListFragment2", "videoCodecSupport path %s codec format %s", path, videoCodecFormat);
        audioCodecFormat = zalsaZaMediaInfo.getAudioCodecName();
        MLog.info("VideoLocalListFragment2", "audioCodecSupport path %s codec format %s", path, audioCodecFormat);


        // An empty video codec name is reported as "vcodec:null" and the video is rejected.
        if (TextUtils.isEmpty(videoCodecFormat)) {
            HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.VIDEO_NOT_SUPPORT, "vcodec:" + "null", "", "", "");

            return false;
        }

        // A video passes when its codec name starts with h264 or mpeg and it has no audio codec or
        // one whose name contains aac or mp3. For example, h264 with aac passes, while hevc with
        // aac, or mpeg4 with opus, is reported and rejected.
        if (videoCodecFormat.startsWith("h264") || videoCodecFormat.startsWith("mpeg")) {
            if (audioCodecFormat == null || audioCodecFormat.contains("aac")
                    || audioCodecFormat.contains("mp3")) {
                return true;
            }
        }
        // The report is built and sent inside a try block, so any exception there is logged and
        // the method still returns false.
        try {
            HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.VIDEO_NOT_SUPPORT, "format:" + zalsaZaMediaInfo.getFormatName() + ", comment:" + zalsaZaMediaInfo.getComment() + ", vcodec:" + videoCodecFormat + ", acodec:" + audioCodecFormat, "", "", "");

        } catch (Exception e) {
            Logger.error("VideoLocalListFragment2", "videoCodecSupport fail", e);
        }
        return false;
    }
}
