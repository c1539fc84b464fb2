/*
 * Drives the record screen's expression entry button: its icon, its label, a circular download
 * progress bar and a tips badge shown until it is dismissed. The constructor binds the views, sets
 * the badge from a stored preference flag and subscribes to Sly, so the event methods marked
 * @MessageBinding are called through the binder. The handlers share selectedItemId, isLoading and
 * thumbByType. A click selects an item and dims the button, progress and completion events act
 * only for the selected id, and loading events block progress updates. release() unsubscribes and
 * drops the icon, text and progress references, after which the null-checked helpers do nothing
 * for those views.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.image.ImageLoader2;
import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.event.OnCancelGameEvent;
import com.bi.minivideo.main.camera.record.game.event.OnClearSelectEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDownloadCompleteEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDownloadProgressEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDraftResumeEvent;
import com.bi.minivideo.main.camera.record.game.event.OnExpressionDownloadErrorEvent;
import com.bi.minivideo.main.camera.record.game.event.OnHideLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnItemClickEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowLoadingEvent;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.HashMap;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

public class ExpressionEntryComponent {

    /**
     * -1 means no selection. Download events are compared with GameItem.id against this value to
     * ignore items that are not selected.
     */
    public int selectedItemId = -1;
    /**
     * Set by onShowLoading and cleared by onHideLoading. While it is true, onProgressUpdate
     * returns without touching the bar.
     */
    public boolean isLoading = false;

    public ImageView iconView;
    public TextView textView;
    public CircleProgressBar progressBar;
    public ImageView tipsView;

    /**
     * Maps an ExpressionType name() to the thumbnail of the last clicked item of that type.
     * onCancleEffect uses it to fall back to the other type's icon.
     */
    public HashMap<String, String> thumbByType = new HashMap<>(1);

    public ExpressionEntryComponent(View view) {
        iconView = view.findViewById(R.id.expression_btn_icon);
        textView = view.findViewById(R.id.expression_btn_text);
        progressBar = view.findViewById(R.id.prog_express_download);
        tipsView = view.findViewById(R.id.magic_sticker_tips);
        // The flag defaults to false, so the badge shows until hideMagicTips() stores true.
        boolean hasHide = CommonPref.instance().getBoolean("key_hide_magic_tips", false);
        if (!hasHide) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        // Subscribing here is what lets the bus events reach the handler methods below. release()
        // undoes it.
        Sly.Companion.subscribe(this);
        if (thumbByType == null) {
            thumbByType = new HashMap<>();
        }
        thumbByType.clear();
    }

    public void hideMagicTips() {
        // The flag is written only once, but the badge is hidden on every call.
        if (!CommonPref.instance().getBoolean("key_hide_magic_tips", false)) {
            CommonPref.instance().putBoolean("key_hide_magic_tips", true);
        }
        tipsView.setVisibility(View.GONE);
    }

    public void release() {
        // Stops event delivery before the views are dropped. tipsView keeps its reference.
        Sly.Companion.unSubscribe(this);
        iconView = null;
        textView = null;
        progressBar = null;
        thumbByType.clear();
    }

    /**
     * The badge is dimmed along with the icon and label. The progress bar keeps its own alpha.
     */
    public void setViewsAlpha(float alpha) {
        if (iconView != null) {
            iconView.setAlpha(alpha);
        }
        if (textView != null) {
            textView.setAlpha(alpha);
        }
        if (tipsView != null) {
            tipsView.setAlpha(alpha);
        }
    }

    public void setViewsClickable(boolean isShow) {
        if (iconView != null) {
            iconView.setClickable(isShow);
        }
        if (textView != null) {
            textView.setClickable(isShow);
        }
    }

    /**
     * Does nothing after release() or for an empty URL. The default expression drawable is passed
     * along with the URL to the image service, which is looked up on each call and may be absent.
     */
    public void loadIcon(String thumURL) {
        if (iconView != null && !FP.empty(thumURL)) {
            MLog.info("ExpressionEntryComponen", "setImgIcon:" + thumURL);
            IImageService imageService = Axis.Companion.getService(IImageService.class);
            if (imageService != null) {
                imageService.universalLoadUrl(thumURL, iconView, R.drawable.record_expression_icon, false, false, -1);
            }
        }
    }

    public void setViewsVisibility(int visible) {
        if (iconView != null) {
            iconView.setVisibility(visible);
        }
        if (textView != null) {
            textView.setVisibility(visible);
        }
        // Hiding applies to the badge too. Showing it again respects the stored flag, so a
        // dismissed badge stays gone.
        if (visible != View.VISIBLE) {
            tipsView.setVisibility(visible);
        } else {
            boolean hasHide = CommonPref.instance().getBoolean("key_hide_magic_tips", false);
            if (!hasHide) {
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        if (iconView != null) {
            iconView.setOnClickListener(listener);
        }

        if (textView != null) {
            textView.setOnClickListener(listener);
        }
    }

    public void setProgress(int progresss) {
        if (progressBar != null) {
            progressBar.setProgress(progresss);
        }
    }

    public void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * Cancelling MUSIC_MAGIC falls back to a selected EFFECT icon and vice versa;
     * otherwise the selection is cleared.
     *
     * @param event
     */
    @MessageBinding
    public void onCancleEffect(OnCancelGameEvent event) {
        MLog.info("ExpressionEntryComponen", "onCancleEffect=" + event.getCancelType().name());
        String extraKey = null;
        // Example: thumbByType holds {EFFECT: a, MUSIC_MAGIC: b}. Cancelling MUSIC_MAGIC removes
        // b, finds a under EFFECT and shows a at full alpha. Cancelling any other type, or a
        // counterpart that is missing or has an empty thumbnail, ends in onClear().
        thumbByType.remove(event.getCancelType().name());
        if (event.getCancelType() == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            extraKey = GroupExpandJson.ExpressionType.EFFECT.name();
        } else if (event.getCancelType() == GroupExpandJson.ExpressionType.EFFECT) {
            extraKey = GroupExpandJson.ExpressionType.MUSIC_MAGIC.name();
        }
        if (extraKey != null && thumbByType.containsKey(extraKey)) {
            String thumbUrl = thumbByType.get(extraKey);
            if (!TextUtils.isEmpty(thumbUrl)) {
                // Resetting the selection lets a later click on the same item be treated as new
                // instead of being skipped by onIemClick's same-id check.
                selectedItemId = -1;
                setViewsAlpha(1);
                loadIcon(thumbUrl);
            } else {
                onClear(new OnClearSelectEvent());
            }
        } else {
            onClear(new OnClearSelectEvent());
        }
    }

    @MessageBinding
    public void onClear(OnClearSelectEvent event) {
        // Restores the default icon, full alpha and a hidden bar. thumbByType is left as it is, so
        // cancel fallbacks can still find earlier thumbnails.
        selectedItemId = -1;
        MLog.info("ExpressionEntryComponen", "onClear");
        if (iconView != null) {
            ImageLoader2.loadResourceIntoView(R.drawable.record_expression_icon, iconView);
        }
        setViewsAlpha(1);
        setProgressVisibility(View.GONE);
    }

    @MessageBinding
    public void onDownloadComplete(OnDownloadCompleteEvent event) {
        if (progressBar == null || event == null) {
            return;
        }
        GameItem item = event.item;
        if (item == null) {
            return;
        }
        //下载完成
        if (selectedItemId != item.id) {
            MLog.info("ExpressionEntryComponen", "not the same item curSelectId:" + selectedItemId);
            return;
        }
        MLog.info("ExpressionEntryComponen", "item:" + item.mGame.name + " progress:" + item.progeress);
        setProgress(item.progeress);
        setProgressVisibility(View.GONE);
        if (iconView == null) {
            MLog.info("ExpressionEntryComponen", "mIcon is null");
            return;
        }
        MLog.info("ExpressionEntryComponen", "onDownloadComplete selectItem: HashCode: " + item.hashCode() + " Item: " + item);
        // If recording is off and the item is still selected, the icon becomes the item's
        // thumbnail. Otherwise the icon follows the expression core's current expression for this
        // item's type: the default drawable when there is none, its thumbnail when that is
        // non-empty, and no change when the thumbnail is empty.
        if (!event.isRecording && item.isSelected) {
            MLog.info("ExpressionEntryComponen", "onDownloadComplete and seticon ");
            loadIcon(item.mGame.thumb);
            setViewsAlpha(1);
        } else {
            MLog.info("ExpressionEntryComponen", "onDownloadComplete is recording!");
            IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
            // A missing expression core service is handled the same as having no current
            // expression.
            ExpressionInfo currExpression = expressionCore == null ? null : expressionCore.getCurrentExpression(item.type);
            if (currExpression == null) {
                ImageLoader2.loadResourceIntoView(R.drawable.record_expression_icon, iconView);
            } else if (!FP.empty(currExpression.mThumbnailUrl)) {
                loadIcon(currExpression.mThumbnailUrl);
            }
            setViewsAlpha(1);
        }
    }

    @MessageBinding
    public void onDownloadErr(OnExpressionDownloadErrorEvent event) {
        MLog.info("ExpressionEntryComponen", "onDownloadErr");
        if (event == null) {
            return;
        }
        if (iconView == null) {
            return;
        }
        // Full alpha and the default icon are restored first. Resetting the bar depends on
        // progressBar still being set.
        setViewsAlpha(1);
        ImageLoader2.loadResourceIntoView(R.drawable.record_expression_icon, iconView);
        if (progressBar == null) {
            return;
        }
        setProgressVisibility(View.GONE);
        setProgress(0);
    }

    @MessageBinding
    public void onDraftResumeComplete(OnDraftResumeEvent event) {
        if (progressBar == null
                || event == null) {
            return;
        }
        GameItem item = event.item;
        if (item == null) {
            return;
        }
        //草稿恢复
        selectedItemId = item.id;
        MLog.info("ExpressionEntryComponen", "onDraftResumeComplete item:" + item.mGame.name + " progress:" + item.progeress);
        setProgress(item.progeress);
        setProgressVisibility(View.GONE);
        loadIcon(item.mGame.thumb);
    }

    @MessageBinding
    public void onHideLoading(OnHideLoadingEvent event) {
        isLoading = false;
        MLog.info("ExpressionEntryComponen", "onHideLoading:" + isLoading);
    }

    @MessageBinding
    public void onIemClick(OnItemClickEvent event) {
        MLog.info("ExpressionEntryComponen", "onIemClick");
        if (event.gameItem == null) {
            return;
        }
        // A repeated click on the selected item keeps its current progress and alpha.
        if (selectedItemId == event.gameItem.id) {
            MLog.info("ExpressionEntryComponen", "onIemClick the same item id:" + selectedItemId);
            return;
        }
        selectedItemId = event.gameItem.id;
        MLog.info("ExpressionEntryComponen", "onIemClick thumb=" + event.gameItem.mGame.thumb + " " + event.gameItem.type + " ");
        // The 0.4 alpha marks a pending download. Completion, an error, onClear or the cancel
        // fallback set it back to 1.
        setViewsAlpha(0.4f);
        setProgress(0);
        loadIcon(event.gameItem.mGame.thumb);
        // Only items with a type are stored, because onCancleEffect looks them up by type name.
        if (event.gameItem != null && event.gameItem.type != null) {
            thumbByType.put(event.gameItem.type.name(), event.gameItem.mGame.thumb);
        }
    }

    @MessageBinding
    public void onProgressUpdate(OnDownloadProgressEvent event) {
        MLog.debug("ExpressionEntryComponen", "onProgressUpdate");
        // While loading, updates are dropped. During recording the bar is hidden instead.
        if (isLoading || progressBar == null || event == null) {
            return;
        }
        if (event.isRecording) {
            MLog.debug("ExpressionEntryComponen", "is recording");
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The bar is shown before the item is checked. Example: with selection 5, an event for
        // item 7 shows the bar and then hides it again.
        if (!progressBar.isShown()) {
            setProgressVisibility(View.VISIBLE);
        }
        GameItem item = event.item;
        if (item == null) {
            return;
        }
        MLog.debug("ExpressionEntryComponen", "item:" + item.mGame.name + " progress:" + item.progeress + " curSelectId:" + selectedItemId);
        if (selectedItemId == item.id) {
            setProgress(item.progeress);
        } else {
            setProgressVisibility(View.GONE);
        }
    }

    @MessageBinding
    public void onShowLoading(OnShowLoadingEvent event) {
        isLoading = true;
        // Hides a visible bar for the loading period. onProgressUpdate cannot show it again until
        // onHideLoading clears isLoading.
        if (progressBar != null && progressBar.isShown()) {
            setProgressVisibility(View.GONE);
        }
        MLog.info("ExpressionEntryComponen", "onShowLoading:" + isLoading);
    }
}
