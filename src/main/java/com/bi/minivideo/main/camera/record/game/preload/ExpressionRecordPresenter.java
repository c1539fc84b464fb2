/*
 * Runs the expression and effect picker of the recording screen. GameModel loads the catalogue,
 * and onLoaded/dispatchData pass it to the attached GameDownloadView, load the default panel icon
 * and run any pending auto-selection. selectItem keeps at most one item selected per expression
 * type and either starts a download or goes straight to onItemDownloaded. FetchMaterialZipHelper
 * reports progress through onEvent, which moves the item's downloadState between 0 (none), 1
 * (downloading), 2 (ready) and 3 (failed). onItemDownloaded posts the final OnSelectGameEvent
 * unless the app is recording, the voice item is blocked or the selection has since moved. The
 * constructor subscribes to Sly, and release() must be called to unsubscribe.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.image.util.OssImageCompressureUtil;
import com.bi.baseui.utils.PromptUtil;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.event.OnRecordStartEvent;
import com.bi.minivideo.main.camera.record.game.GameModel;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameSelection;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.event.OnCancelGameEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDownloadCompleteEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDownloadProgressEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDraftResumeEvent;
import com.bi.minivideo.main.camera.record.game.event.OnDraftResumeNewEvent;
import com.bi.minivideo.main.camera.record.game.event.OnExpressionDownloadErrorEvent;
import com.bi.minivideo.main.camera.record.game.event.OnExpressionUnderCarriEvent;
import com.bi.minivideo.main.camera.record.game.event.OnItemClickEvent;
import com.bi.minivideo.main.camera.record.game.event.OnPreLoadHideEvent;
import com.bi.minivideo.main.camera.record.game.event.OnPreLoadLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnSelectGameEvent;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.record.setting.RecordNewSettingFragment;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.log.Logger;

import subscription.ComponentHolderImpl;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

public class ExpressionRecordPresenter extends ComponentHolderImpl<GameDownloadView>
        implements GameModel.StatusListener, FetchMaterialZipHelper.StateListener {
    /**
     * Set to null by release(); isRecording() and showTip() check for null before using it.
     */
    public RecordPresenter recordPresenter;
    /**
     * Once true, loadDefaultIcon() does nothing. It is set after the first icon load and also by a
     * draft resume.
     */
    public boolean iconLoaded = false;
    /**
     * A value of -1 means no single-item auto-selection is pending. selectAutoItem() resets it to
     * -1, so each pending id is used once.
     */
    public int autoSelId = -1;
    public GameModel expressionData;
    public PromptUtil tipView;
    public ImageView expressionIcon;
    /**
     * Written only by selectAutoItem(); it holds that item's index within its category.
     */
    public int selectedIndex = -1;
    /**
     * A null or empty array means nothing is pending. autoSelectItems() sets it to null after the
     * lookup.
     */
    public int[] autoSelectIds = null;
    /**
     * While true, tips from onItemDownloaded() are stored in pendingTip instead of being shown.
     */
    public boolean preLoadShowing = false;
    /**
     * Shown and cleared when the preload component hides; set to null when an EFFECT cancel
     * arrives.
     */
    public String pendingTip = "";

    /**
     * The listener is set before subscribing so that load results and events both reach this
     * instance. If the view has no expression_btn_icon, expressionIcon is null and
     * loadDefaultIcon() skips the image load.
     */
    public ExpressionRecordPresenter(RecordPresenter recordPresenter, View view) {
        this.recordPresenter = recordPresenter;
        this.expressionData = new GameModel();
        this.expressionData.setListener(this);
        subscribeMessages();
        expressionIcon = view.findViewById(R.id.expression_btn_icon);
        preLoadShowing = false;
    }

    public final void subscribeMessages() {
        Sly.Companion.subscribe(this);
    }

    /**
     * The result arrives asynchronously through onLoaded() or onError().
     */
    public void refreshData() {
        expressionData.load();
    }

    public void clearEffectSelection() {
        clearSelection(GroupExpandJson.ExpressionType.EFFECT);
    }

    /**
     * Selecting an item that is already selected does nothing. Otherwise the other items of its
     * type are deselected first, so at most one item per type stays selected. Example: tapping an
     * item whose downloadState is 3 starts its download again, and onDownloadStart then sets the
     * state to 1.
     */
    public void selectItem(int position, GameItem item) {
        if (item.isSelected == true) {
            MLog.info("ExpressionRecordPresenter", "selectItem:" + item.isSelected);
            return;
        }
        MLog.info("ExpressionRecordPresenter", "Before selectItem:" + position + " Item: " + item.hashCode());
        clearSelection(item.type);
        item.isSelected = true;
        GameDownloadView view = attachedView;
        if (view != null) {
            view.onStatusChanged(item.categoryID, item.position);
        }
        // itemType 0 is the "none" entry. It posts a cancel for its type instead of downloading
        // anything.
        if (item.itemType == 0) {
            MLog.info("ExpressionRecordPresenter", "Before selectItem:" + position + " itemType=ITEM_TYPE_NONE");
            postNoneSelectEvent(item.type);
            return;
        }

        // download states: 0 not downloaded, 1 downloading, 2 finished, 3 failed
        if (item.downloadState == 0) {
            // States 0 and 3 both start a download. Its progress comes back through onEvent().
            expressionData.downloadItem(item, this);
        } else if (item.downloadState == 2) {
            // The material is already present, so selection completes at once.
            onItemDownloaded(item);
        } else if (item.downloadState == 1) {
            // A download is already running, so only the downloading text is shown. A second
            // download is not started.
            if (view != null) {
                view.onZipPathReady(BasicConfig.getInstance().getAppContext().getString(R.string.downloading));
            }
        } else if (item.downloadState == 3) {
            expressionData.downloadItem(item, this);
        }
    }

    /**
     * Finishes a selection once the item's material is present. The complete event is posted
     * before the recording check, so listeners see it even while recording. The select event is
     * then posted only if every gate passes.
     */
    public final void onItemDownloaded(GameItem item) {
        GameDownloadView view = attachedView;
        if (view != null) {
            view.onGameItemUpdated(item);
        }
        Sly.Companion.postMessage(new OnDownloadCompleteEvent(item, isRecording()));
        MLog.info("ExpressionRecordPresenter", "After selectItem: HashCode: " + item.hashCode() + " Item: " + item);
        // While recording, the item is deselected and no select event is posted.
        if (isRecording()) {
            item.isSelected = false;
            MLog.warn("ExpressionRecordPresenter", "sendItemSelectEvent is recording! ");
            return;
        }

        if (!TextUtils.isEmpty(item.mGame.tip)) {
            // If the preload component is visible, the tip is stored and shown later by
            // onPreLoadComponeHide(). An item without a tip dismisses any tip still on screen.
            if (!preLoadShowing) {
                showTip(item.mGame.tip);
            } else {
                pendingTip = item.mGame.tip;
            }
        } else {
            dismissTip();
        }

        // Voice items are operationType "1" or "2". They are rejected while recording break points
        // exist or while music expressions are forbidden.
        if (isVoiceCategory(item.mGame.operationType) && isExpressionDisabled(item)) {
            item.isSelected = false;
            MLog.warn("ExpressionRecordPresenter", "sendItemSelectEvent voice expression unable! ");
            return;
        }
        // A different item may have been selected while this one was downloading, because
        // selectItem clears other selections. In that case the late completion must not post a
        // select event.
        if (!item.isSelected) {
            MLog.warn("ExpressionRecordPresenter", "sendItemSelectEvent selectItem change");
            return;
        }
        RecordNewSettingFragment.stickerGameMode = false;
        OnSelectGameEvent effectEvent = new OnSelectGameEvent(item);
        MLog.info("ExpressionRecordPresenter", "sendItemSelectEvent");
        Sly.Companion.postMessage(effectEvent);
    }

    /**
     * When no view is attached, the error falls back to a toast. Afterwards only EFFECT selections
     * are cleared, whatever the failed item's type.
     */
    public final void showDownloadError(String error) {
        Sly.Companion.postMessage(new OnExpressionDownloadErrorEvent());
        GameDownloadView view = attachedView;
        if (view != null) {
            view.onError(error);
        } else {
            ToastUtil.showToast(error);
        }
        clearEffectSelection();
    }

    /**
     * onCancelEffect() in this class handles the same event type. It reacts only when the type is
     * EFFECT.
     */
    public void postNoneSelectEvent(GroupExpandJson.ExpressionType eventType) {
        OnCancelGameEvent effectEvent = new OnCancelGameEvent(eventType);
        MLog.info("ExpressionRecordPresenter", "sendNoneItemSelectEvent");
        Sly.Companion.postMessage(effectEvent);
    }

    public void setAutoSelectIds(int[] autoSelectIds) {
        this.autoSelectIds = autoSelectIds;
    }

    public void setAutoSelId(int autoSelId) {
        this.autoSelId = autoSelId;
    }

    /**
     * Looks for autoSelId in EFFECT and then in MUSIC_MAGIC. selectAutoItem() clears the id even
     * when nothing is found.
     */
    public void autoSelect() {
        MLog.info("ExpressionRecordPresenter", "autoSelId:" + autoSelId);
        if (autoSelId == -1) {
            return;
        }
        selectAutoItem(findAutoSelectItem());
    }

    /**
     * Each matched item is treated like a tap: the view is scrolled, an item-click event is
     * posted, and then selectItem runs. Example: ids {12, -1} skip the -1 and try only id 12.
     */
    public void autoSelectItems() {
        if (autoSelectIds == null || autoSelectIds.length == 0) {
            return;
        }
        ArrayList<GameItem> items = getAutoSelectItems();
        // Cleared before selecting, so a later dispatchData() or draft resume does not repeat the
        // same auto-selection.
        autoSelectIds = null;

        // No id matched a loaded item. The loading indicator is hidden and the under-carriage
        // event is posted instead.
        if (FP.empty(items)) {
            GameDownloadView view = attachedView;
            if (view != null) {
                view.hideLoading();
            }
            MLog.error("ExpressionRecordPresenter", "getAutoSelectArrayItems null");
            Sly.Companion.postMessage(new OnExpressionUnderCarriEvent());
            return;
        }
        for (GameItem rei : items) {
            int index = findItemIndex(rei.type, rei.categoryID, rei.id);
            GameDownloadView view = attachedView;
            if (view != null) {
                view.updateProgress(index, rei.categoryID);
            }
            Sly.Companion.postMessage(new OnItemClickEvent(rei.categoryID, index, rei));
            selectItem(index, rei);
        }
    }

    /**
     * A null item means the requested id was not found. The loading indicator is hidden and the
     * under-carriage event is posted. findItemIndex() returns 0 when the id is missing from its
     * category.
     */
    public final void selectAutoItem(GameItem rei) {
        autoSelId = -1;
        if (rei == null) {
            GameDownloadView view = attachedView;
            if (view != null) {
                view.hideLoading();
            }
            MLog.error("ExpressionRecordPresenter", "getAutoSelectItem null");
            Sly.Companion.postMessage(new OnExpressionUnderCarriEvent());
            return;
        }
        selectedIndex = findItemIndex(rei.type, rei.categoryID, rei.id);
        GameDownloadView view = attachedView;
        if (view != null) {
            view.updateProgress(selectedIndex, rei.categoryID);
        }
        Sly.Companion.postMessage(new OnItemClickEvent(rei.categoryID, selectedIndex, rei));
        selectItem(selectedIndex, rei);
    }

    /**
     * The very first call in the app's stored preferences only clears the first-time flag and
     * loads nothing. Later calls load the first EFFECT thumbnail into the button, once, and only
     * if no auto-selection is pending.
     */
    public final void loadDefaultIcon() {
        boolean firstEnterGame = CommonPref.instance().getBoolean("FIRST_TIME_INTO_GAME_EXPRESSION_PANEL", true);
        if (firstEnterGame == true) {
            CommonPref.instance().putBoolean("FIRST_TIME_INTO_GAME_EXPRESSION_PANEL", false);
        } else if (!iconLoaded && autoSelId == -1 && (autoSelectIds == null || autoSelectIds.length == 0)) {
            iconLoaded = true;
            String thumb = getFirstEffectThumb();
            if (!TextUtils.isEmpty(thumb)) {
                IImageService imageService = Axis.Companion.getService(IImageService.class);
                if (imageService != null && expressionIcon != null) {
                    String placeholderUrl = OssImageCompressureUtil.INSTANCE.compressUrl(thumb, 0);
                    imageService.universalLoadUrl(placeholderUrl, expressionIcon, R.drawable.record_expression_icon, false, false, -1);
                }
            }
        }
    }

    public final void showTip(String tipText) {
        // The tip needs the presenter's context, cast to an Activity; a context of any other type
        // would throw ClassCastException.
        if (this.recordPresenter == null) {
            return;
        }

        // The tip helper is created on first use and reused, so dismissTip() affects the tip shown
        // last.
        if (tipView == null) {
            tipView = new PromptUtil();
        }

        Activity activity = (Activity) this.recordPresenter.getContext();
        if (activity == null) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the first group that contains a matching keyword
        // decides the icon. Matching is a case-sensitive substring test. Example: "Open your
        // mouth" contains "mouth" and gets the mouth icon.
        Map<List<String>, Integer> tipMap = new LinkedHashMap<List<String>, Integer>() {{
            put(Arrays.asList("mouth", "मुंह", "Buka mulutmu", "boca"), R.drawable.icon_record_effect_tip_mouth);
            put(Arrays.asList("finger", "उंगली", "jari", "dedo"), R.drawable.icon_record_effect_tip_heart);
            put(Arrays.asList("Wink", "आँख मारना", "Mengedipkan", "Pisque"), R.drawable.icon_record_effect_tip_blink_eyes);
            put(Arrays.asList("heart", "दिल", "hati", "coração"), R.drawable.icon_record_effect_tip_hands_heart);
            put(Arrays.asList("palm", "हथेली", "tanganmu", "palma"), R.drawable.icon_record_effect_tip_hands);
            put(Arrays.asList("OK", "\"ओके\" इशारा"), R.drawable.icon_record_effect_tip_ok);
            put(Arrays.asList("blink", "झपकी", "berkedip", "pisque"), R.drawable.icon_record_effect_tip_stare);
            put(Arrays.asList("\"V\" gesture", "\"वी\" इशारा", "gerakan \"V\"", "gesto \"V\""), R.drawable.icon_record_effect_tip_v);

        }};
        for (Map.Entry<List<String>, Integer> entry : tipMap.entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
            for (String s : entry.getKey()) {
                if (tipText.contains(s)) {
                    int icon = entry.getValue().intValue();
                    tipView.showTipWithIcon(activity, tipText, icon);
                    return;
                }
            }
        }
        // No keyword matched, so the tip is shown without an icon.
        tipView.showTip(activity, tipText);

    }

    /**
     * Does nothing until showTip() has created the helper.
     */
    public final void dismissTip() {
        if (tipView == null) {
            return;
        }
        tipView.dismissTip();
    }

    /**
     * Replaces the event's item with the instance held by the model, matched by id and category,
     * so that state written later is seen by clearSelection() and the lookups. If no match exists,
     * the event keeps its own item.
     */
    public final void resolveItem(FetchMaterialZipHelper.FetchEvent event) {
        if (event.item != null) {
            GameItem rightItem = expressionData.findItemByIdAndCategory(event.item.id, event.item.categoryID);
            if (rightItem != null) {
                event.item = rightItem;
            }
        }
    }

    @Override
    public void onLoaded(GameData data, int from) {
        dispatchData(data, from);

    }

    /**
     * The view receives an empty GameData, so it renders with no items rather than keeping stale
     * data.
     */
    @Override
    public void onError(int from) {
        MLog.info("ExpressionRecordPresenter", "onError from:" + from);
        GameDownloadView view = attachedView;
        if (view != null) {
            view.onGameDataLoaded(new GameData());
        }
    }

    @Override
    public void onEvent(FetchMaterialZipHelper.FetchEvent event) {
        MLog.debug("ExpressionRecordPresenter", "processState:" + event);
        // Only the ready, unzip-completed and error states call resolveItem(). Start and progress
        // events act on the item exactly as received.
        switch (event.type) {
            case FetchMaterialZipHelper.FETCH_START_DOWNLOAD: // download started
                onDownloadStart(event);
                break;
            // This state only logs. Selection waits for FETCH_FILE_READY and
            // FETCH_UNZIP_COMPLETED.
            case FetchMaterialZipHelper.FETCH_DOWNLOAD_COMPLETED:
                MLog.info("ExpressionRecordPresenter", "STATE_DOWNLOAD_SUC");
                break;
            case FetchMaterialZipHelper.FETCH_DOWNLOADING: // download progress
                onDownloadProgress(event);
                break;
            case FetchMaterialZipHelper.FETCH_FILE_READY: // download succeeded
                resolveItem(event);
                onDownloaded(event);
                break;
            case FetchMaterialZipHelper.FETCH_UNZIP_COMPLETED: // fetch finished
                resolveItem(event);
                onDownloadFinished(event);
                break;
            case FetchMaterialZipHelper.FETCH_ERROR: // fetch failed
                resolveItem(event);
                onDownloadError(event);
                break;
            default:
                MLog.info("ExpressionRecordPresenter", "unknow state:" + event.type);
                break;
        }

    }

    /**
     * A no-network error leaves downloadState as it was. Download and unzip errors set it to 3, so
     * the next selectItem() retries. Unknown codes are only logged: no error is shown and the
     * selection is kept.
     */
    public final void onDownloadError(FetchMaterialZipHelper.FetchEvent event) {
        GameItem gameItem = event.item;
        if (gameItem == null) {
            return;
        }
        MLog.info("ExpressionRecordPresenter", "onDownloadError code:" + event.code);
        switch (event.code) {
            case FetchMaterialZipHelper.FETCH_ERROR_NO_NETWORK:
                showDownloadError(BasicConfig.getInstance().getAppContext().getString(R.string.str_network_not_capable));
                break;
            case FetchMaterialZipHelper.FETCH_ERROR_DOWNLOAD:
                gameItem.downloadState = 3;

                GameDownloadView view = attachedView;
                if (view != null) {
                    view.onStatusChanged(gameItem.categoryID, gameItem.position);
                }
                showDownloadError(BasicConfig.getInstance().getAppContext().getString(R.string.download_failed));
                break;
            case FetchMaterialZipHelper.FETCH_ERROR_UNZIP:
                gameItem.downloadState = 3;

                GameDownloadView view1 = attachedView;
                if (view1 != null) {
                    view1.onStatusChanged(gameItem.categoryID, gameItem.position);
                }
                showDownloadError(BasicConfig.getInstance().getAppContext().getString(R.string.unzip_failed));
                break;
            default:
                MLog.info("ExpressionRecordPresenter", "unknow errorCode:" + event.code);
                break;
        }
    }

    /**
     * Resets progress to 0 and marks the item as downloading, so a repeated tap only shows the
     * downloading text.
     */
    public final void onDownloadStart(FetchMaterialZipHelper.FetchEvent event) {
        GameItem gameItem = event.item;
        if (gameItem == null) {
            return;
        }
        MLog.info("ExpressionRecordPresenter", "onDownloadStart");
        gameItem.downloadState = 1;
        gameItem.progeress = 0;
        GameDownloadView view = attachedView;
        if (view != null) {
            view.showLoading();
            view.onStatusChanged(gameItem.categoryID, gameItem.position);
        }
    }

    /**
     * Clears all selections of the item's type before marking this item selected. The item
     * therefore ends as the only selected item of its type.
     */
    public final void onDownloaded(FetchMaterialZipHelper.FetchEvent event) {
        GameItem gameItem = event.item;
        if (gameItem == null) {
            return;
        }
        clearSelection(gameItem.type);
        MLog.info("ExpressionRecordPresenter", "onDownloaded");
        // The item is marked ready and selected here, but the select event is posted only after
        // FETCH_UNZIP_COMPLETED reaches onDownloadFinished().
        gameItem.downloadState = 2;
        gameItem.isSelected = true;
        gameItem.progeress = 100;
        GameDownloadView view = attachedView;
        if (view != null) {
            view.onStatusChanged(gameItem.categoryID, gameItem.position);
        }
    }

    /**
     * Does not write progress itself; it repaints the row from the item's current fields and posts
     * the progress with the recording flag.
     */
    public final void onDownloadProgress(FetchMaterialZipHelper.FetchEvent event) {
        GameItem gameItem = event.item;
        if (gameItem == null) {
            return;
        }
        GameDownloadView view = attachedView;
        if (view != null) {
            view.onStatusChanged(gameItem.categoryID, gameItem.position);
        }

        Sly.Companion.postMessage(new OnDownloadProgressEvent(gameItem.position, gameItem, isRecording()));
    }

    /**
     * Sets the ready state again, then hands off to onItemDownloaded(). That method may still
     * refuse the selection while recording, for a blocked voice item, or when the selection has
     * moved.
     */
    public final void onDownloadFinished(FetchMaterialZipHelper.FetchEvent event) {
        GameItem gameItem = event.item;
        if (gameItem == null) {
            return;
        }
        gameItem.progeress = 100;
        gameItem.downloadState = 2;
        GameDownloadView view = attachedView;
        if (view != null) {
            view.onStatusChanged(gameItem.categoryID, gameItem.position);
        }
        onItemDownloaded(gameItem);
    }

    /**
     * Only items that were selected are repainted. A null or empty list does nothing.
     */
    public void clearSelection(GroupExpandJson.ExpressionType type) {
        List<GameItem> gameList = expressionData.getItemsByType(type);
        if (FP.empty(gameList)) {
            return;
        }
        for (GameItem rei : gameList) {
            if (rei.isSelected) {
                rei.isSelected = false;
                GameDownloadView view = attachedView;
                if (view != null) {
                    view.onStatusChanged(rei.categoryID, rei.position);
                }
            }
        }
    }

    /**
     * Selects the first item whose id is -100. Unlike selectItem, it does not clear other
     * selections and does not check downloadState before calling onItemDownloaded().
     */
    public void selectPreSelected(GroupExpandJson.ExpressionType type) {
        List<GameItem> gameList = expressionData.getItemsByType(type);
        int index = 0;
        while (index < gameList.size()) {
            GameItem rei = gameList.get(index);
            if (rei.id == -100) {
                int itemIndex = findItemIndex(rei.type, rei.categoryID, rei.id);
                GameDownloadView view = attachedView;
                if (view != null) {
                    view.updateProgress(itemIndex, rei.categoryID);
                }
                Sly.Companion.postMessage(new OnItemClickEvent(rei.categoryID, itemIndex, rei));
                rei.isSelected = true;
                GameDownloadView view1 = attachedView;
                if (view1 != null) {
                    view1.onStatusChanged(rei.categoryID, rei.position);
                }
                onItemDownloaded(rei);

                break;
            }
            index++;
        }
    }

    /**
     * Unsubscribing stops event delivery. Setting recordPresenter to null makes isRecording()
     * false and makes showTip() return early.
     */
    public void release() {
        Sly.Companion.unSubscribe(this);
        if (recordPresenter != null) {
            recordPresenter = null;
        }
    }

    /**
     * Returns the position within the category list. A missing category or a missing id also
     * yields 0, which cannot be told apart from the first item. Example: ids [5, 9, 12] with id 12
     * give 2, and id 7 gives 0.
     */
    public int findItemIndex(GroupExpandJson.ExpressionType type, int categoryID, int id) {
        List<GameItem> itemList = expressionData.getItemsByCategory(type, categoryID);
        if (itemList == null) {
            return 0;
        }
        int index = 0;
        while (index < itemList.size()) {
            GameItem rei = itemList.get(index);
            if (rei.id == id) {
                return index;
            }
            index++;
        }
        return 0;
    }

    public GameItem getItemById(int id) {
        return expressionData.findItemById(id);
    }

    /**
     * The caller must ensure autoSelectIds is not null. Each id of 0 or more adds the first EFFECT
     * match and the first MUSIC_MAGIC match, so one id can add up to two items, in the order of
     * autoSelectIds.
     */
    public final ArrayList<GameItem> getAutoSelectItems() {
        ArrayList<GameItem> targets = new ArrayList<>(2);
        int id;
        for (int i = 0; i < autoSelectIds.length; i++) {
            id = autoSelectIds[i];
            if (id >= 0) {
                for (int inner = 0; inner < expressionData.getItemsByType(GroupExpandJson.ExpressionType.EFFECT).size(); inner++) {
                    GameItem item = expressionData.getItemsByType(GroupExpandJson.ExpressionType.EFFECT).get(inner);
                    if (item.id == id) {
                        targets.add(item);
                        Logger.i("ExpressionRecordPresenter", "target effect==" + item.id + " " + inner);
                        break;
                    }
                }
                for (int inner = 0; inner < expressionData.getItemsByType(GroupExpandJson.ExpressionType.MUSIC_MAGIC).size(); inner++) {
                    GameItem item = expressionData.getItemsByType(GroupExpandJson.ExpressionType.MUSIC_MAGIC).get(inner);
                    if (item.id == id) {
                        targets.add(item);
                        Logger.i("ExpressionRecordPresenter", "target music effect==" + item.id + " " + inner);
                        break;
                    }
                }
            }
        }
        return targets;
    }

    /**
     * EFFECT is searched before MUSIC_MAGIC, so if both types contain the id, the EFFECT item
     * wins.
     */
    public final GameItem findAutoSelectItem() {
        GameItem rei;
        for (int index = 0; index < expressionData.getItemsByType(GroupExpandJson.ExpressionType.EFFECT).size(); index++) {
            rei = expressionData.getItemsByType(GroupExpandJson.ExpressionType.EFFECT).get(index);
            if (rei.id == autoSelId) {
                return rei;
            }
        }
        for (int index = 0; index < expressionData.getItemsByType(GroupExpandJson.ExpressionType.MUSIC_MAGIC).size(); index++) {
            rei = expressionData.getItemsByType(GroupExpandJson.ExpressionType.MUSIC_MAGIC).get(index);
            if (rei.id == autoSelId) {
                return rei;
            }
        }
        return null;
    }

    /**
     * Returns "" when there are no EFFECT items, and loadDefaultIcon() then skips the load.
     */
    public final String getFirstEffectThumb() {
        List<GameItem> items = expressionData.getItemsByType(GroupExpandJson.ExpressionType.EFFECT);
        if (items.size() > 0) {
            return items.get(0).mGame.thumb;
        }
        return "";
    }

    public Map<Integer, List<GameItem>> getCategoryMap(GroupExpandJson.ExpressionType type) {
        return expressionData.getCategoryMap(type);
    }

    public List<GameSelection> getExpressionList(GroupExpandJson.ExpressionType type) {
        return expressionData.getCategories(type);
    }

    /**
     * A null item counts as disabled. Otherwise the item is disabled when recording break points
     * exist (logged as 2) or music expressions are forbidden (logged as 3, which overrides 2).
     */
    public final boolean isExpressionDisabled(GameItem item) {
        if (item == null) {
            MLog.info("ExpressionRecordPresenter", "[isExpressionEnable] music expression disable, data is null! ");
            return true;
        }

        int setItemEnable = 0;
        ISmallVideoCore core = Axis.Companion.getService(ISmallVideoCore.class);
        int bp = core.getRecordBreakPoints();
        if (bp > 0) {
            setItemEnable = 2;
        }

        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
        if (null != expressionCore && expressionCore.isMusicExpressionForbidden()) {
            setItemEnable = 3;
        }

        if (setItemEnable > 0) {
            MLog.info("ExpressionRecordPresenter", "[isExpressionEnable] music expression disable, setItemEnable=" + setItemEnable
                    + ", id=" + item.id);

            return true;
        }
        return false;
    }

    /**
     * True only when recordPresenter is set and its capture state equals 2.
     */
    public final boolean isRecording() {
        return recordPresenter != null && recordPresenter.getCaptureState() == 2;
    }

    /**
     * Calling equals on the literals means a null operationType gives false.
     */
    public final boolean isVoiceCategory(String operationType) {
        return "1".equals(operationType) || "2".equals(operationType);
    }

    /**
     * from 1 only passes the data to the view. from 2 or 3 also loads the icon and runs the
     * auto-selections, but only while a view is attached; otherwise the pending ids stay for a
     * later call. loadDefaultIcon() must run before autoSelect(), because it skips the icon while
     * autoSelId or autoSelectIds are still set, and the two auto-select calls clear them. Other
     * from values are ignored.
     */
    public final void dispatchData(GameData data, int from) {
        Logger.i("ExpressionRecordPresenter", "onDataBackToUpdate from=" + from);

        switch (from) {
            case 1:
                GameDownloadView view = attachedView;
                if (view != null) {
                    view.onGameDataLoaded(data);
                }
                break;
            case 2:
            case 3:
                if (attachedView != null) {
                    attachedView.onGameDataLoaded(data);
                    loadDefaultIcon();
                    autoSelect();
                    autoSelectItems();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Reacts only to EFFECT cancels. It also drops any deferred tip and clears the preload flag,
     * so a later tip is shown at once.
     */
    @MessageBinding
    public void onCancelEffect(OnCancelGameEvent event) {
        if (event != null && event.getCancelType() == GroupExpandJson.ExpressionType.EFFECT) {
            dismissTip();
            pendingTip = null;
            preLoadShowing = false;
        }
    }

    /**
     * Selects the event's own item directly. autoSelId is set only briefly, because
     * selectAutoItem() resets it to -1.
     */
    @Deprecated
    @MessageBinding
    public void onDraftResume(OnDraftResumeEvent event) {
        if (event != null) {
            GameItem item = event.item;
            if (item != null) {
                this.autoSelId = item.id;
                selectAutoItem(item);
            }
        }
    }

    /**
     * Setting iconLoaded stops loadDefaultIcon() from replacing the button icon. Each id string is
     * parsed with Integer.parseInt, and a non-numeric entry throws here. Example: ["12", "40"]
     * becomes {12, 40}. If data is already loaded, selection runs now; otherwise dispatchData()
     * runs it after the load.
     */
    @MessageBinding
    public void onDraftResumeNew(OnDraftResumeNewEvent event) {
        if (event != null) {
            ArrayList<String> idsStr = event.mDraftExps;
            if (idsStr != null && idsStr.size() > 0) {
                this.iconLoaded = true;
                Logger.i("ExpressionRecordPresenter", "onDraftResumeNew autoSelId: %s -> %s " + this.autoSelId + " " + idsStr.size());
                int[] ids = new int[idsStr.size()];
                for (int i = 0; i < idsStr.size(); i++) {
                    String str = idsStr.get(i);
                    ids[i] = Integer.parseInt(str);
                }
                setAutoSelectIds(ids);
                if (this.expressionData != null && this.expressionData.hasData()) autoSelectItems();
            }
        }
    }

    @MessageBinding
    public void onPreLoadComponeShow(OnPreLoadLoadingEvent event) {
        preLoadShowing = true;
    }

    /**
     * A tip deferred while the preload component was showing is shown once, then cleared.
     */
    @MessageBinding
    public void onPreLoadComponeHide(OnPreLoadHideEvent event) {
        preLoadShowing = false;
        if (!TextUtils.isEmpty(pendingTip)) {
            showTip(pendingTip);
            pendingTip = null;
        }
    }

    /**
     * Brings the selection flags in line with what the expression core reports as current for
     * EFFECT and for MUSIC_MAGIC. The ids are parsed from mImgId; a parse failure is caught and
     * printed. A newly selected item is flagged but not repainted; only items that clearSelection
     * deselects are repainted.
     */
    @MessageBinding
    public void onRecordStartEvent(OnRecordStartEvent event) {
        if (event == null) {
            return;
        }

        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
        ExpressionInfo effectInfo = null;
        if (null != expressionCore) {
            effectInfo = expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        }

        if (effectInfo != null) {
            String id = effectInfo.mImgId;
            MLog.info("ExpressionRecordPresenter", "getCurrentExpression id:" + id);
            try {
                int effetctId = Integer.parseInt(id);
                GameItem effectItem = expressionData.findItemById(effetctId);
                if (effectItem != null) {
                    MLog.info("ExpressionRecordPresenter", "getCurrentExpression item:" + (effectItem.getGameBean() == null ? "nullgame" : effectItem.getGameBean().name));
                    // An item that is already selected is left alone, so other selections are
                    // cleared only when the current expression differs from them.
                    if (!effectItem.isSelected) {
                        clearSelection(GroupExpandJson.ExpressionType.EFFECT);
                        effectItem.isSelected = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ExpressionInfo musicInfo = null;
        if (null != expressionCore) {
            musicInfo = expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        }

        if (musicInfo != null) {
            String id = musicInfo.mImgId;
            MLog.info("ExpressionRecordPresenter", "getCurrentExpression id:" + id);
            try {
                int musicId = Integer.parseInt(id);
                GameItem musicItem = expressionData.findItemById(musicId);
                if (musicItem != null) {

                    MLog.info("ExpressionRecordPresenter", "getCurrentExpression item:" + (musicItem.getGameBean() == null ? "nullgame" : musicItem.getGameBean().name));
                    if (!musicItem.isSelected) {
                        clearSelection(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                        musicItem.isSelected = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
