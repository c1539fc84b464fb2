/*
 * Renders one game item cell in the grid and forwards clicks on it. initViews inflates the layout,
 * rounds the thumbnail and progress background on API 21 and later, and wires the click. setData,
 * called by the holder, binds a GameItem: thumbnail, name, tag icon, clickability, selection and
 * download progress. The isClickable flag gates onItemClick, which sends the select event to the
 * injected brick handler, and enableClick and disableClick change the flag together with the
 * icons' alpha. updateSelectState and updateProgress re-apply the last bound item so the list can
 * refresh a cell without rebinding.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.baseui.widget.RectProgressBar;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import tv.athena.core.axis.Axis;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.DecorationInfo;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.IDecoration;
import yang.brickfw.SetBrickData;

@BrickView("GAME_TYPE_ITEM_TYPE")
public class GameTypeItem extends FrameLayout implements IDecoration {

    private static final String TAG = "GameTypeItem";
    /**
     * Gates onItemClick. setData sets it for itemType 0, and enableClick and disableClick set it
     * otherwise. It is not reset on rebind, so a recycled view keeps its last value until one of
     * these runs.
     */
    private boolean isClickable = true;
    private Context mContext;
    private TextView mName;
    private FrameLayout mSelectLayout;
    private ImageView mSelectImg;
    private ImageView mImgDownload;
    private RectProgressBar mProgerssBar;
    private ImageView mBgProgress;
    private ImageView mImgTagIcon;
    private ImageView mImgThumb;
    /**
     * Event code sent to the handler on click; GameTypeComponent.onGameItemSelected is bound to
     * it.
     */
    public static final int GAME_LIST_TYPE_ITEM_SELECT_EVENT = 100;
    /**
     * Injected by the brick framework for this brick type; onItemClick does nothing while it is
     * null.
     */
    @BrickEventHandler("GAME_TYPE_ITEM_TYPE")
    public IBrickEventHandler mHandler;


    /**
     * Last bound item, reused by updateSelectState, updateProgress and updateDecoration to refresh
     * without a new bind.
     */
    private GameItem mGameItem;

    public GameTypeItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public GameTypeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * view绘制绑定数据
     *
     * @param gameItem
     */
    @SetBrickData("GAME_TYPE_ITEM_TYPE")
    public void setData(GameItem gameItem) {
        MLog.debug(TAG, "gameItem:" + gameItem);
        // A null item changes nothing and leaves the previous binding on screen.
        if (gameItem != null) {
            this.mGameItem = gameItem;
            GameBean gameBean = mGameItem.getGameBean();
            if (gameBean != null) {
                // itemType 0 shows the local clear drawable instead of a loaded thumbnail, and it
                // is made unclickable and dimmed to alpha 102 (255 being fully opaque) once the
                // recording has any break points. Other types are enabled here first. The tag-icon
                // and expand-json steps below may then change that state, so their order decides
                // the final result.
                if (mGameItem.itemType == 0) {
                    mImgThumb.setImageDrawable(getResources().getDrawable(R.drawable.expression_clear));
                    if (Axis.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
                        isClickable = false;
                        //设置不可用
                        ImageViewUtil.updateImageViewAlpha(mImgThumb, 102);
                    } else {
                        isClickable = true;
                        ImageViewUtil.updateImageViewAlpha(mImgThumb, 255);
                    }
                } else {
                    enableClick();
                    // recommendPic takes priority, and thumb is the fallback when FP.empty reports
                    // recommendPic empty.
                    if (!FP.empty(gameItem.getGameBean().recommendPic)) {
                        ImageLoader2.loadUrlWithPlaceholderFlags(mGameItem.getGameBean().recommendPic, mImgThumb, R.drawable.panel_buffer_image);
                    } else {
                        ImageLoader2.loadUrlWithPlaceholderFlags(mGameItem.getGameBean().thumb, mImgThumb, R.drawable.panel_buffer_image);
                    }
                }
                mName.setText(gameBean.name);
                // Runs after the branch above, so for items tagged with operationType "1" or "2",
                // setMusicItemEnable decides clickability and overrides what was set there.
                setVoiceExpressionIcon(gameBean);
                ItemExpandJson expandJson = gameBean.getExpandJsonObj();
                if (expandJson != null) {
                    // When itemEnable is 0, setNormalEnable adds a break-point check that can only
                    // disable the item.
                    if (expandJson.itemEnable == 0) {
                        setNormalEnable(gameBean);
                    }
                }
            }
            // Selection and progress are applied even when the GameBean is missing.
            setSelectState(gameItem);
            setProgress(gameItem);
        }
    }


    /**
     * Called from both constructors, so every child view field is set before setData can run.
     */
    public final void initViews(Context context) {
        mContext = context;
        View viewRoot = inflate(context, R.layout.item_game_type, this);
        mName = viewRoot.findViewById(R.id.tv_name);
        mImgThumb = viewRoot.findViewById(R.id.img_thumb);

        mSelectLayout = viewRoot.findViewById(R.id.layout_selected);
        mSelectImg = viewRoot.findViewById(R.id.img_select);
        mBgProgress = viewRoot.findViewById(R.id.img_bg_progress);
        mProgerssBar = viewRoot.findViewById(R.id.rect_progress);
        mImgDownload = viewRoot.findViewById(R.id.img_download);
        mImgTagIcon = viewRoot.findViewById(R.id.img_tag_icon);
        //image圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImgThumb.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(contextOf(GameTypeItem.this), 1));
                }
            });
            mImgThumb.setClipToOutline(true);
        }
        //进度条背景圆角
        mBgProgress = viewRoot.findViewById(R.id.img_bg_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBgProgress.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(contextOf(GameTypeItem.this), 1));
                }
            });
            mBgProgress.setClipToOutline(true);
        }

        // A click anywhere on the item goes through onItemClick, which checks isClickable.
        viewRoot.setOnClickListener(v -> onItemClick(v));
    }

    public static Context contextOf(GameTypeItem t) {
        return t.mContext;
    }


    /**
     * 设置选中状态
     *
     * @param gameItem
     */
    private void setSelectState(GameItem gameItem) {
        MLog.debug(TAG, "setSelectState gameItem:" + gameItem.isSelected);
        mSelectLayout.setSelected(gameItem.isSelected);
        // The selected flag on the layout and the check image's visibility are both driven by the
        // item's isSelected.
        if (gameItem.isSelected) {
            mSelectImg.setVisibility(VISIBLE);
        } else {
            mSelectImg.setVisibility(GONE);
        }

    }

    private void onItemClick(View view) {
        // A disabled item takes the click without notifying the handler.
        if (isClickable) {
            if (mHandler != null) {
                mHandler.handleBrickEvent(GAME_LIST_TYPE_ITEM_SELECT_EVENT);
            }
        }
    }


    /**
     * 设置进度
     */
    private void setProgress(GameItem gameItem) {
        MLog.debug(TAG, "setProgress gameItem:" + gameItem.downloadState);
        // downloadState 1 shows the progress bar over the item; any other state hides it.
        if (gameItem.downloadState == 1) {
            MLog.info(TAG, "gameItem showLoading");
            showProgress(gameItem);
        } else {
            MLog.info(TAG, "gameItem hideLoading");
            hideProgress();
        }

        //显示下载icon
        if (gameItem.downloadState == 0 || gameItem.downloadState == 3) {
            // The download icon shows only for states 0 and 3, so it is hidden while state 1 shows
            // progress.
            mImgDownload.setVisibility(VISIBLE);
        } else {
            mImgDownload.setVisibility(GONE);
        }
    }


    /**
     * Hides the bar and its background and shows the selection layout again; used for every state
     * except 1.
     */
    public final void hideProgress() {
        mProgerssBar.setVisibility(GONE);
        mBgProgress.setVisibility(GONE);
        mSelectLayout.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the selection layout's space, so the cell's layout does not
     * shift while progress shows.
     */
    public final void showProgress(GameItem gameItem) {
        mProgerssBar.setProgress(gameItem.progeress);
        mProgerssBar.setVisibility(VISIBLE);
        mBgProgress.setVisibility(VISIBLE);
        mSelectLayout.setVisibility(INVISIBLE);
    }


    /**
     * Disables the item when the recording has break points and never re-enables it, so otherwise
     * clickability stays as set earlier in setData.
     */
    private void setNormalEnable(GameBean gameBean) {
        if (gameBean == null) {
            return;
        }
        if (Axis.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
            MLog.info(TAG, "[setNormalEnable] setMusicItemEnable=" + gameBean.id);
            disableClick();
        }
    }

    /**
     * Disables the item when the recording has break points or the expression core forbids music
     * expressions, and enables it otherwise. isEnable only records which reason applied for the
     * log, and 3 replaces 2 when both hold.
     */
    private void setMusicItemEnable(GameBean gameBean) {
        if (gameBean == null) {
            return;
        }
        int isEnable = 0;
        if (Axis.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
            isEnable = 2;
        }

        if (Axis.Companion.getService(IExpressionCore.class).isMusicExpressionForbidden()) {
            isEnable = 3;
        }

        if (isEnable > 0) {
            MLog.info(TAG, "[setMusicItemEnable] music expression disable, setMusicItemEnable=" + isEnable + ", id=" + gameBean.id + " " + gameBean.name);
            disableClick();
            return;
        }
        enableClick();
    }

    /**
     * operationType "1" and "2" pick different tag icons, and both go through setMusicItemEnable.
     * Any other value, including null, hides the tag and leaves clickability alone.
     */
    private void setVoiceExpressionIcon(GameBean gameBean) {
        if (gameBean == null) {
            return;
        }
        String operationType = gameBean.operationType;
        if ("1".equals(operationType)) {
            showTagIcon(R.drawable.icon_exp_with_music);
            setMusicItemEnable(gameBean);
        } else if ("2".equals(operationType)) {
            showTagIcon(R.drawable.icon_exp_change_music);
            setMusicItemEnable(gameBean);
        } else {
            mImgTagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Tag icon
     *
     * @param iconResId
     */
    public final void showTagIcon(int iconResId) {
        mImgTagIcon.setVisibility(View.VISIBLE);
        mImgTagIcon.setImageResource(iconResId);
    }

    /**
     * Re-applies selection from the last bound item; a view that was never bound does nothing.
     */
    public void updateSelectState() {
        if (mGameItem != null) {
            setSelectState(mGameItem);
        }
    }

    public void updateProgress() {
        if (mGameItem != null) {
            setProgress(mGameItem);
        }
    }

    /**
     * Called by the brick framework for spacing: recommend items get a 10dp left divider and
     * others 15dp, converted with the application context. A view that was never bound leaves the
     * DecorationInfo untouched.
     */
    @Override
    public void updateDecoration(DecorationInfo info) {
        if (mGameItem == null) {
            return;
        }
        if (mGameItem.isRecommendType()) {
            info.setDividerLeft(0, DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 10));
        } else {
            info.setDividerLeft(0, DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 15));
        }
    }

    /**
     * Dims both the thumbnail and the tag icon to alpha 102 and blocks clicks; enableClick
     * reverses both with alpha 255.
     */
    public final void disableClick() {
        isClickable = false;
        //设置不可用
        ImageViewUtil.updateImageViewAlpha(mImgThumb, 102);
        ImageViewUtil.updateImageViewAlpha(mImgTagIcon, 102);
    }

    public final void enableClick() {
        isClickable = true;
        //设置可用
        ImageViewUtil.updateImageViewAlpha(mImgThumb, 255);
        ImageViewUtil.updateImageViewAlpha(mImgTagIcon, 255);

    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
