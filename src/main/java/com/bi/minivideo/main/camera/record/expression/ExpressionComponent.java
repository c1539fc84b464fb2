/*
 * Shows one type of expression stickers as a grid and lets the user download, apply or cancel them
 * through the IExpressionCore service fetched from Axis. Cell 0 is a fixed "none" cell and cell n
 * shows item n-1, so positions given to the core and to refreshItem are adapter positions. Each
 * ExpressionInfo carries a downloadState (1 not downloaded, 2 downloading, 3 downloaded, 4
 * decompressing) that clicks and download callbacks change and updateDownloadState draws. The
 * selection lives in the core as a click position plus a type, and getView reads it back on every
 * bind. The list loads lazily after the activity exists and the page is visible, and results
 * arrive as Sly messages through ExpressionComponent$$SlyBinder.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtil;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.events.IExpressionClient_cancelFaceSticker_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_decompressFaceStickerFileSuccess_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_onExpressionSuccess_EventArgs;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.main.expression.StickerDownloadListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

public class ExpressionComponent extends BaseLinkFragment {

    private PullToRefreshGridView expressionList;
    private ExpressionAdapter adapter;
    private View fragmentView;
    /**
     * Default type, replaced in onCreateView by the "type_key" argument when arguments exist.
     */
    private String expressionType = "1";
    /**
     * userVisible, requested and activityCreated gate loadExpressions so that it runs at most
     * once, after both the activity is created and the page is visible, whichever happens first.
     */
    private boolean userVisible = false;
    private boolean requested = false;
    private boolean activityCreated = false;

    /**
     * Receives download events for one sticker. It writes state and progress into the shared
     * ExpressionInfo, then redraws through the weakly held fragment. If the fragment has been
     * collected, only info changes, and the cell picks that up on its next getView.
     */
    public class StickerDownloadCallback implements StickerDownloadListener {
        final WeakReference<ExpressionComponent> componentRef;
        final int position;
        final ExpressionInfo info;

        public StickerDownloadCallback(ExpressionInfo info, int position, ExpressionComponent component) {
            componentRef = new WeakReference<ExpressionComponent>(component);
            this.info = info;
            this.position = position;
        }

        @Override
        public void onErrorResponse(RequestError error) {
            MLog.error(ExpressionComponent.class.getSimpleName(), "Face Sticker Download error : " + error);

            // 下载失败，恢复为未下载状态
            info.downloadState = 1;

            if (componentRef != null && componentRef.get() != null && componentRef.get().getAdapter() != null) {
                componentRef.get().getAdapter().notifyDataSetChanged();
            }

        }

        @Override
        public void onResult(Object data) {

        }

        @Override
        public void onResponse(Object response) {
            // 下载完成，进入解压状态
            info.downloadState = 4;
            IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
            if (expressionCore != null) {
                expressionCore.decompressAndUseFaceStickerFile(info);
            }
            if (componentRef != null && componentRef.get() != null) {
                // Only redraws the cell if it is on screen; see refreshItem.
                componentRef.get().refreshItem(position, info);
            }

        }

        @Override
        public void onProgress(ProgressInfo progressInfo) {
            // progressInfo.toString() is only built when debug logging is on.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(ExpressionComponent.class.getSimpleName(), progressInfo.toString());
            }
            long progress = progressInfo.getProgress();
            long total = progressInfo.getTotal();
            // Multiplying before dividing keeps the integer result. For example, progress 512 of
            // total 2048 gives 51200 / 2048 = 25, while 512 / 2048 * 100 would give 0.
            if (progress > 0) {
                info.downloadProgress = (int) ((100 * progress) / total);
                if (componentRef != null && componentRef.get() != null) {
                    componentRef.get().refreshItem(position, info);
                }
            }
        }
    }
    /**
     * One listener is made per bound item cell. position is the adapter position, so it starts at
     * 1 for the first item.
     */
    public class ExpressionClickListener implements View.OnClickListener {

        final ExpressionInfo info;
        final int position;

        public ExpressionClickListener(ExpressionInfo info, int position) {
            this.info = info;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MLog.info(ExpressionComponent.class.getSimpleName(), "[onClick->ExpressionInfo] expInfo=" + info);
            IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
            if (expressionCore == null) {
                MLog.info(ExpressionComponent.class.getSimpleName(), "IExpressionCore is null");
                return;
            }
            switch (info.downloadState) {
                case 1: // 未下载
                    // The selection and the current expression are recorded before the download
                    // starts. State 2 and the refresh then show the progress bar at once, and the
                    // callback carries the position so later progress can redraw just this cell.
                    expressionCore.setClickPosition(position, expressionType);
                    expressionCore.setCurrentExpression(info, info.getEffectType());
                    info.downloadState = 2;
                    adapter.notifyDataSetChanged();
                    expressionCore.downloadStickerFile(info, new StickerDownloadCallback(info, position, ExpressionComponent.this));
                    break;
                case 3: // 已下载
                    // Only one sticker may be applied at a time, so taps are refused while the
                    // core reports one in progress.
                    if (expressionCore.isProcessingSticker()) {
                        Toast.makeText(getActivity(), "表情正在处理，请稍候", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 再次点击已选中的表情则取消
                    if (position == expressionCore.getClickPosition() && expressionType.equals(expressionCore.getClickType())) {
                        Sly.Companion.postMessage(new IExpressionClient_cancelFaceSticker_EventArgs(info.operationType, GroupExpandJson.ExpressionType.EFFECT));
                        expressionCore.setClickPosition(-1, "-1");
                        expressionCore.setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);
                        expressionCore.setIsProcessingSticker(false);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // Reapplying a downloaded sticker shows it as decompressing and marks the core
                    // busy, so other taps are refused until the flag is cleared.
                    info.downloadState = 4;
                    expressionCore.setCurrentExpression(info, GroupExpandJson.ExpressionType.EFFECT);
                    expressionCore.setIsProcessingSticker(true);
                    expressionCore.setClickPosition(position, expressionType);
                    expressionCore.decompressAndUseFaceStickerFile(info);

                    adapter.notifyDataSetChanged();
                    break;
                // Taps during download or decompression change nothing but are still reported
                // below.
                case 2: // 下载中
                    break;
                case 4: // 解压中
                    break;
            }
            // Reporting is reached for every state, but not after the early returns for a missing
            // core, a busy core or a cancel.
            if (info != null) {
                RecordHiido.reportKeyValue(info.mImgId, "2");
            }
        }

    }

    /**
     * The Bundle should hold the grid's type under "type_key"; otherwise "1" is used.
     */
    public static ExpressionComponent newInstance(Bundle bundle) {
        ExpressionComponent receptionWorkFragment = new ExpressionComponent();
        receptionWorkFragment.setArguments(bundle);
        return receptionWorkFragment;
    }

    /**
     * Delivered by the binder. shouldUse is only logged; the method just redraws every cell so the
     * new states show.
     */
    @MessageBinding
    public void decompressFaceStickerFileSuccess(IExpressionClient_decompressFaceStickerFileSuccess_EventArgs event) {
        boolean shouldUse = event.getShouldUse();
        MLog.info(ExpressionComponent.class.getSimpleName(), "[decompressFaceStickerFileSuccess] shouldUse=" + shouldUse + ", mExpressionExtInfo=" + event.getMExpressionExtInfo());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public ExpressionAdapter getAdapter() {
        return adapter;
    }

    /**
     * Maps a download state to the status icon, progress bar and image alpha. States 2 and 4 look
     * the same, using alpha 77 rather than 254, so busy cells are drawn fainter.
     */
    private void updateDownloadState(ExpressionInfo info, ExpressionAdapter.ExpressionViewHolder viewHolder) {
        switch (info.downloadState) {
            case 1: // 未下载
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.expression_download);
                viewHolder.progressBar.setVisibility(View.GONE);
                ImageViewUtil.updateImageViewAlpha(viewHolder.voiceIcon, 254);
                ImageViewUtil.updateImageViewAlpha(viewHolder.thumbnail, 254);
                break;
            case 3: // 已下载
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                ImageViewUtil.updateImageViewAlpha(viewHolder.voiceIcon, 254);
                ImageViewUtil.updateImageViewAlpha(viewHolder.thumbnail, 254);
                break;
            case 2: // 下载中
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setProgress(info.downloadProgress);
                ImageViewUtil.updateImageViewAlpha(viewHolder.voiceIcon, 77);
                ImageViewUtil.updateImageViewAlpha(viewHolder.thumbnail, 77);
                break;
            case 4: // 解压中
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setProgress(info.downloadProgress);
                ImageViewUtil.updateImageViewAlpha(viewHolder.voiceIcon, 77);
                ImageViewUtil.updateImageViewAlpha(viewHolder.thumbnail, 77);
                break;
            // Unknown states only log, so the views keep whatever the recycled cell last showed.
            default:
                MLog.info(ExpressionComponent.class.getSimpleName(), "sticker download status error");
                break;
        }
    }

    /**
     * index is an adapter position, while the grid's children only cover the visible range, so the
     * child is found at index - first. For example, with first = 6 and index 9 the child is 3.
     * Off-screen cells are skipped because getView rebinds them from info when they scroll in.
     */
    void refreshItem(int index, ExpressionInfo info) {
        int first = expressionList.getRefreshableView().getFirstVisiblePosition();
        int last = expressionList.getRefreshableView().getLastVisiblePosition();
        if (index >= first && index <= last) {
            View view = expressionList.getRefreshableView().getChildAt(index - first);
            adapter.bindView(view, info);
        }
    }

    /**
     * Requests the list for this type only when the core has no cached data for it. requested is
     * set before the network check, so a failed check is not retried by the visibility hooks.
     * withWaiting selects the loading view over hiding the status view.
     */
    private void loadExpressions(boolean withWaiting) {
        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
        if (expressionCore == null) {
            return;
        }

        // Cached data was already given to the adapter in onCreateView, so nothing needs fetching.
        List<ExpressionInfo> expressions = expressionCore.getExpressionData(expressionType);
        if (expressions != null && expressions.size() > 0) {
            return;
        }

        requested = true;
        if (checkNetToast()) {
            if (withWaiting) {
                showLoading();
            } else {
                hideStatus();
            }
            expressionCore.requestExpressionList(expressionType);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            expressionType = bundle.getString("type_key", "1");
        }

        fragmentView = inflater.inflate(R.layout.fragment_expression_layout, container, false);
        expressionList = fragmentView.findViewById(R.id.expression_list);

        expressionList.getRefreshableView().setSelector(R.drawable.transparent);

        // The adapter starts from the core's cache for this type, or empty if the service is
        // missing. Later results come in through onExpressionSuccess.
        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);

        List<ExpressionInfo> expressions;
        if (expressionCore != null) {
            expressions = expressionCore.getExpressionData(expressionType);
        } else {
            expressions = new ArrayList<>();
        }

        adapter = new ExpressionAdapter(expressions);
        expressionList.setAdapter(adapter);
        // Pull-to-refresh is turned off, so the view acts as a plain grid.
        expressionList.setMode(PullToRefreshBase.Mode.DISABLED);
        return fragmentView;
    }

    /**
     * Covers the case where the page became visible before the activity existed. The flag is set
     * after the check, so setUserVisibleHint handles later visibility changes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!requested && userVisible) {
            loadExpressions(true);
        }
        activityCreated = true;
    }

    /**
     * Every list result clears the status view first, then is kept only if its type matches this
     * grid's. String.valueOf turns a null type into "null", so a null type does not match the
     * default "1".
     */
    @MessageBinding
    public void onExpressionSuccess(IExpressionClient_onExpressionSuccess_EventArgs event) {
        ArrayList<ExpressionInfo> expressions = event.getMExpressions();
        String type = event.getTypeId();
        MLog.info(ExpressionComponent.class.getSimpleName(), "onExpressionSuccess");
        hideStatus();
        if (!expressionType.equals(String.valueOf(type))) {
            return;
        }
        // An empty or null list is ignored by updateItems, so the old items stay.
        adapter.updateItems(expressions);
        if (adapter.getCount() == 0) {
            showNoData(R.drawable.icon_default_live, "暂无数据");
        }

    }

    /**
     * This can be called before the view or activity exists. activityCreated defers the load to
     * onActivityCreated in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (!requested && activityCreated && isVisibleToUser) {

            loadExpressions(true);
        }
    }

    /**
     * Adds one leading "none" cell in front of the items. getItem and getItemId return the
     * position, so the ExpressionInfo is only reached through items.
     */
    class ExpressionAdapter extends BaseAdapter {
        List<ExpressionInfo> items = new ArrayList<>();
        /**
         * Copies of the core's selection, refreshed from the service on every getView.
         */
        private int clickPosition;
        private String clickType;
        class ExpressionViewHolder {
            RelativeLayout itemLayout;
            ImageView thumbnail;
            ImageView selectedIcon;
            ImageView statusIcon;
            ImageView voiceIcon;
            RoundProgressbarWithProgress progressBar;
        }

        /**
         * Copies the references into its own list, so a null or empty input leaves the grid with
         * only the "none" cell.
         */
        public ExpressionAdapter(List<ExpressionInfo> stickerInfos) {
            if (stickerInfos != null && stickerInfos.size() > 0) {
                items.clear();
                items.addAll(stickerInfos);
            }
        }

        /**
         * A null or empty list keeps the current items and skips the redraw.
         */
        public void updateItems(List<ExpressionInfo> expressionInfoList) {
            if (expressionInfoList != null && expressionInfoList.size() > 0) {
                items.clear();
                items.addAll(expressionInfoList);
                notifyDataSetChanged();
            }
        }

        /**
         * Updates only the download-state views, and only for a view that carries this adapter's
         * holder as its tag.
         */
        public void bindView(View view, ExpressionInfo info) {
            if (view != null && view.getTag() instanceof ExpressionAdapter.ExpressionViewHolder) {
                updateDownloadState(info, (ExpressionAdapter.ExpressionViewHolder) view.getTag());
            }
        }

        @Override
        public int getCount() {
            // The extra cell is the "none" cell. For example, 5 items give 6 cells, and positions
            // 1 to 5 show items 0 to 4.
            return items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ExpressionAdapter.ExpressionViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.expression_vertical_item, null);
                viewHolder = new ExpressionAdapter.ExpressionViewHolder();
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.face_sticker_item_layout_one);
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.face_sticker_item_thumb_one);
                viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.face_sticker_item_selected_one);
                viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.face_sticker_item_status_one);
                viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.face_sticker_item_voice_one);
                viewHolder.progressBar = (RoundProgressbarWithProgress) convertView.findViewById(R.id.prog_express_download);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExpressionAdapter.ExpressionViewHolder) convertView.getTag();
            }

            final IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
            // With no service, the view is returned as it was inflated or recycled, without
            // binding.
            if (expressionCore == null){
                Logger.i(ExpressionComponent.class.getSimpleName(), "service is null");
                return convertView;
            }
            // Only reached when the service is present.
            clickPosition = expressionCore.getClickPosition();
            clickType = expressionCore.getClickType();


            // Cell 0 uses a fixed 28dp thumbnail. Item cells reset the size to -1 (MATCH_PARENT)
            // because views are recycled between the two kinds.
            if (position == 0) {
                viewHolder.voiceIcon.setVisibility(View.GONE);
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.thumbnail.setImageDrawable(getResources().getDrawable(R.drawable.expression_disabled));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
                layoutParams.width = (int) ScreenUtil.dpToPx(28.0F, getContext());
                layoutParams.height = (int) ScreenUtil.dpToPx(28.0F, getContext());

                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //有人在处理贴纸
                        if (expressionCore.isProcessingSticker()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍后", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //没有人在处理贴纸，取出之前不为null的一个贴纸，查出operationType
                        ExpressionInfo expressionInfo = expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
                        // The cancel event carries the current effect's operationType, or "0" when
                        // none is set.
                        String operationType = "0";
                        if (expressionInfo != null) {
                            operationType = expressionInfo.operationType;
                        }

                        // Cell 0 is marked selected with type "-1". Cell 0 checks only
                        // clickPosition == 0, so the type does not matter there. The redraw
                        // happens before the cancel is posted.
                        expressionCore.setCurrentExpression(null, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                        expressionCore.setClickPosition(0, "-1");
                        notifyDataSetChanged();

                        Sly.Companion.postMessage(new IExpressionClient_cancelFaceSticker_EventArgs(operationType, GroupExpandJson.ExpressionType.EFFECT));
                    }
                });

                if (clickPosition == 0) {
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectedIcon.setVisibility(View.GONE);
                }
            } else {
                ExpressionInfo info = null;
                // Keeps position - 1 a valid index into items.
                if (items.size() >= position) {
                    info = items.get(position - 1);
                    // The old image and the 28dp size may be left over from a recycled cell 0, so
                    // both are reset before loading.
                    viewHolder.thumbnail.setImageDrawable(null);
                    viewHolder.thumbnail.setImageResource(0);
                    viewHolder.thumbnail.getLayoutParams().width = -1;
                    viewHolder.thumbnail.getLayoutParams().height = -1;
                    viewHolder.itemLayout.setOnClickListener(new ExpressionClickListener(info, position));
                    // 点击位置与类型都一致时显示选中状态
                    if (clickPosition == position && expressionType.equals(clickType) ) {
                        viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.selectedIcon.setVisibility(View.GONE);
                    }
                    updateDownloadState(info, viewHolder);
                    // "1"：启动“音乐魔法”，“2”类型保留作为切歌，也显示此标志
                    if (StringUtils.isEmpty(info.operationType)||!(info.operationType.equals("1")||info.operationType.equals("2"))){
                        viewHolder.voiceIcon.setVisibility(View.GONE);
                    } else {
                        if (!StringUtils.isEmpty(info.operationType) && info.operationType.equals("1")) {
                            viewHolder.voiceIcon.setImageResource(R.drawable.icon_exp_with_music);
                        } else if (!StringUtils.isEmpty(info.operationType) && info.operationType.equals("2")) {
                            viewHolder.voiceIcon.setImageResource(R.drawable.icon_exp_change_music);
                        }

                        // 0：可用，2：已有录制断点，3：音乐表情被禁用
                        int musicExpressionDisableType = 0;

                        if (Axis.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints()>0) {
                            musicExpressionDisableType = 2;
                        }

                        if (Axis.Companion.getService(IExpressionCore.class).isMusicExpressionForbidden()) {
                            musicExpressionDisableType = 3;
                        }

                        if (musicExpressionDisableType > 0) {
                            MLog.info(ExpressionComponent.class.getSimpleName(), "[getView] music expression disable, musicExpressionDisableType="
                                    + musicExpressionDisableType + ", imgId=" + info.mImgId);
                            viewHolder.itemLayout.setOnClickListener(null);
                            ImageViewUtil.updateImageViewAlpha(viewHolder.thumbnail, 102);
                            ImageViewUtil.updateImageViewAlpha(viewHolder.voiceIcon, 102);
                        }

                        viewHolder.voiceIcon.setVisibility(View.VISIBLE);
                    }

                    // An operationType "5" sticker is also disabled when the recording already has
                    // breakpoints and the core holds a non-blank music path.
                    if (!StringUtils.isEmpty(info.operationType) && info.operationType.equals("5") && Axis.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
                        String musicPath = expressionCore.getCurrentMusicPath();
                        if (!BlankUtil.isBlank(musicPath)) {
                            viewHolder.itemLayout.setOnClickListener(null);
                            ImageViewUtil.updateImageViewAlpha(viewHolder.thumbnail, 102);
                            ImageViewUtil.updateImageViewAlpha(viewHolder.voiceIcon, 102);
                        }
                    }

                    // Every item cell loads its thumbnail after the reset above, including
                    // disabled cells.
                    ImageLoader2.loadUrl(info.mThumbnailUrl, viewHolder.thumbnail);
                }
            }
            return convertView;
        }
    }
}
