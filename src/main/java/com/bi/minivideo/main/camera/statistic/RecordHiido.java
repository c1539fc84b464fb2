/*
 * Sends camera-screen analytics events and collects one session's recording details in a shared
 * RecordInfo. Most reporters build a string map holding the user id and country, both read on each
 * call through services looked up with Axis. They add any event-specific fields and pass the map
 * to StatisticsReporter2 under a fixed event name, together with Content. Each fillRecordInfo call
 * appends one snapshot of the camera model and presenter state to recordInfo. clearFaceInfo drops
 * only the face and magic-music data, while resetRecordHiidoInfo clears all collections and
 * settings codes.
 */
package com.bi.minivideo.main.camera.statistic;

import app.stats.StatisticsReporter2;

import android.text.TextUtils;
import android.util.Log;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.login.LoginService;
import com.bi.minivideo.main.camera.record.capturebutton.ClickModel;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;

import java.util.HashMap;

import tv.athena.core.axis.Axis;

public class RecordHiido {

    /**
     * A single session record shared by every static method here. The reference is final, but its
     * contents are changed by fillRecordInfo, clearFaceInfo and resetRecordHiidoInfo, and it is
     * public so other code can read it.
     */
    public static final RecordInfo recordInfo = new RecordInfo();

    public static LuaGameEvent.GameStatistic gameStatistic;

    /**
     * This is the pattern for the plain click reporters below. The uid is turned into text by
     * concatenation, so it is sent as "0" when no login service exists, and country falls back to
     * "" when CommonService is missing.
     */
    public static void reportMagicMusicTypeClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordMagicMusicTypeClick", Content, map);
    }

    public static void reportAddMusicClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordAddMusicClick", Content, map);
    }

    public static void reportChangeMusicClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordChangeMusicClick", Content, map);
    }

    public static void reportCloseMusicClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordCloseMusicClick", Content, map);
    }

    public static void reportEditMusicClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordEditMusicClick", Content, map);
    }

    public static void reportLocalVideoEntryClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("localVideoEntryClick", Content, map);
    }

    public static void reportPauseCaptureClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordPauseCaptureClick", Content, map);
    }

    public static void reportCloseClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordCloseClick", Content, map);
    }

    /**
     * Appends one snapshot to recordInfo. Set fields gain at most one new distinct entry, each
     * settings code grows by one segment, and faceIndexMap always gains exactly one entry, so
     * repeated calls build a history. Both arguments and the model's mClickModel are read without
     * null checks, so they must be set.
     */
    public static void fillRecordInfo(RecordModel recordModel, RecordPresenter recordPresenter) {
        // 是否停留在拍摄界面倒计时
        if (recordModel.mCaptureReadyMode > 0) {
            // Only a positive ready mode is recorded. Mode 3 is stored as 1 and any other positive
            // mode as 2, so modes 1 and 2 both add 2, and the set keeps each code once.
            recordInfo.captureReadyModes.add(recordModel.mCaptureReadyMode == 3 ? 1 : 2);
        }
        // 是否拍摄倒计时 是否闪光灯 是否前置
        recordInfo.countDownCode = recordInfo.countDownCode
                + (recordModel.mCountDownTime < recordModel.mCaptureMaxTimeMode ? "_1" : "_0");
        // Like countDownCode just above, which appends "_1" when mCountDownTime is below
        // mCaptureMaxTimeMode, each call adds one segment to the starting "0". For example, flash
        // on, off, on over three calls gives "0_1_0_1".
        recordInfo.flashCode = recordInfo.flashCode + (recordModel.isFlashOn ? "_1" : "_0");
        // Only an isFacing of exactly 1 counts as type 1; any other value, including 0, counts as
        // type 2.
        if (1 == recordModel.isFacing) {
            recordInfo.facingTypes.add(1);
        } else {
            recordInfo.facingTypes.add(2);
        }
        // The facing code uses the opposite digits to facingTypes: isFacing 1 appends "_2" and
        // anything else appends "_1".
        recordInfo.facingCode = recordInfo.facingCode + (recordModel.isFacing == 1 ? "_2" : "_1");
        recordInfo.shadowCode = recordInfo.shadowCode + (recordModel.isShadow ? "_1" : "_0");

        // Asks the expression service for the current effect-type expression. It counts as a face
        // only when both its id and its type are present.
        ExpressionInfo expressionInfo = Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        // Both branches add exactly one faceIndexMap entry, the empty id when no effect is active.
        // This keeps the map's indexes counting the calls, so removeLastFace can drop the latest
        // one.
        if (expressionInfo != null && expressionInfo.mImgId != null && expressionInfo.mType != null) {
            recordInfo.addFace(expressionInfo.mImgId);
            Log.i("dev", "addface after==============" + expressionInfo.mImgId + "  size==" + recordInfo.getFaceIds().size());
        } else {
            // 没有任何face被点击
            recordInfo.addFace("");
            Log.i("dev", "add null face after==============" + "  size==" + recordInfo.getFaceIds().size());
        }

        // 魔性音乐
        ExpressionInfo magicMusicInfo = Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (magicMusicInfo != null && magicMusicInfo.mImgId != null && magicMusicInfo.mType != null) {
            // Each magic-music id is kept once. The pending flag is recomputed only when a new id
            // arrives, and it is true only when no nonempty face id has been recorded so far. This
            // call's face has already been added above.
            if (!recordInfo.magicMusicIds.contains(magicMusicInfo.mImgId)) {
                recordInfo.magicMusicIds.add(magicMusicInfo.mImgId);
                recordInfo.hasMagicMusicPending = recordInfo.getFaceIds().isEmpty();
            }
            Log.i("dev", "addMagicMusic after==============" + magicMusicInfo.mImgId + " size==" + recordInfo.magicMusicIds.size());
        }

        // 是否配乐 哪首配乐
        if (recordModel.mMusicId > 0) {
            // Only a positive music id is stored. Without one, musicId and musicFlag keep whatever
            // earlier calls set.
            recordInfo.musicId = String.valueOf(recordModel.mMusicId);
            recordInfo.musicFlag = "1";
        }

        // 使用过的倍速
        recordInfo.speedValues.add(recordModel.mSpeed);

        // 是否使用滤镜
        if (recordPresenter.getFilterController() != null && recordPresenter.getFilterController().getCurrentFilter() != null) {
            // A filter id is recorded only when the presenter has a filter controller, a current
            // filter with info, and an id above 0. The set keeps each id once.
            if (recordPresenter.getFilterController().getCurrentFilter().info != null && recordPresenter.getFilterController().getCurrentFilter().info.id > 0) {
                // 使用过的滤镜
                recordInfo.expressionIds.add(recordPresenter.getFilterController().getCurrentFilter().info.id);
            }
        }

        // The trim ratios are set to the full 0 to 100 range on every call, overwriting earlier
        // values, while captureMaxTimeMode takes the model's current value.
        recordInfo.maxRatio = 100;
        recordInfo.endRatio = 100;
        recordInfo.startRatio = 0;
        recordInfo.minRatio = 0;
        recordInfo.captureMaxTimeMode = recordModel.mCaptureMaxTimeMode;

        // CLICK mode stores 1 and any other click model stores 2. equals is called on the model's
        // field, so that field must not be null.
        if (recordModel.mClickModel.equals(ClickModel.CLICK)) {
            recordInfo.clickTypes.add(1);
        } else {
            recordInfo.clickTypes.add(2);
        }
    }

    /**
     * Clears face ids, the face index map and magic-music ids, but leaves the settings codes and
     * all other collections as they are.
     */
    public static void clearFaceInfo() {
        recordInfo.clearFaces();
    }

    /**
     * Clears the whole session record through RecordInfo.reset rather than only the face data.
     */
    public static void resetRecordHiidoInfo() {
        Log.i("dev", "resetRecodHiidoInfo");
        recordInfo.reset();
    }

    /**
     * Sends the same uid and country pair as the click reporters. Show and resume go under
     * separate event names.
     */
    public static void onRecordHomeShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordHomeShow", Content, map);
    }

    public static void onRecordHomeResume() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordHomeResume", Content, map);
    }

    public static void reportSettingClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordSettingClick", Content, map);
    }

    public static void reportShowGiveUpClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordShowGiveUpClick", Content, map);
    }

    /**
     * Only "1" reports the on label; null, empty or any other value reports off. TextUtils.isEmpty
     * is checked first, so equals never runs on null.
     */
    public static void reportSpeedClick(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        map.put("isOn", TextUtils.isEmpty(s) ? "关" : s.equals("1") ? "开" : "关");
        StatisticsReporter2.getInstance().onEventWithParams("recordSpeedClick", Content, map);
    }

    /**
     * Values "2" to "5" pick successively faster speed labels. Null, empty, "1" or any other value
     * falls back to the first, slowest label.
     */
    public static void reportSpeedChange(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        map.put("speed", TextUtils.isEmpty(s) ? "极慢" : s.equals("2") ? "慢" : s.equals("3") ? "标准" : s.equals("4") ? "快" : s.equals("5") ? "极快" : "极慢");
        StatisticsReporter2.getInstance().onEventWithParams("recordSpeedChange", Content, map);
    }

    public static void reportBeautyClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordBeautyClick", Content, map);
    }

    public static void reportSwitchCamera() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordSwitchCamera", Content, map);
    }

    /**
     * Uses the same on/off mapping as reportSpeedClick, where only "1" counts as on.
     */
    public static void reportSetBeautyClick(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        map.put("isOn", TextUtils.isEmpty(s) ? "关" : s.equals("1") ? "开" : "关");
        StatisticsReporter2.getInstance().onEventWithParams("recordSetBeautyClick", Content, map);
    }

    /**
     * A null or empty duration or effect-id string is sent as "", so both keys are always present
     * with text.
     */
    public static void reportDoneToEdit(String duration, String effects) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        map.put("recordExpressIds", TextUtils.isEmpty(effects) ? "" : effects);
        map.put("duration", TextUtils.isEmpty(duration) ? "" : duration);
        StatisticsReporter2.getInstance().onEventWithParams("recordDoneToEdit", Content, map);
    }

    /**
     * expressId and filterId are passed through as given. startType is "longPress" only for "2"
     * and "click" otherwise.
     */
    public static void reportStartCaptureClick(String s, String expressId, String filterId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        map.put("emojiId", expressId);
        map.put("filterId", filterId);
        map.put("startType", TextUtils.isEmpty(s) ? "click" : s.equals("2") ? "longPress" : "click");
        StatisticsReporter2.getInstance().onEventWithParams("recordStartCaptureClick", Content, map);
    }

    /**
     * "1" reports 3s, "2" reports 6s, and null, empty or any other value reports off.
     */
    public static void reportSetCountDownClick(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        map.put("countDownTime", TextUtils.isEmpty(s) ? "关" : s.equals("1") ? "3s" : s.equals("2") ? "6s" : "关");
        StatisticsReporter2.getInstance().onEventWithParams("recordSetCountDownClick", Content, map);
    }

    public static void reportDelClipVideoClick(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordDelClipVideoClick", Content, map);
    }

    /**
     * Unlike the other reporters, this event carries no uid or country, only the category id,
     * effect id and effect name. Nothing is sent for a null item, and an item without a game bean
     * is named "none name".
     */
    public static void reportExpressionClick(int typeId, GameItem emojiItem) {
        if (emojiItem != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("typeId", typeId + "");
            map.put("effectId", emojiItem.id + "");
            String effectName = emojiItem.getGameBean() != null ? emojiItem.getGameBean().name : "none name";
            map.put("effectName", effectName);
            StatisticsReporter2.getInstance().onEventWithParams("recordExpressionClick", Content, map);
        }
    }

    public static void reportEffectTypeClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordEffectTypeClick", Content, map);
    }

    public static void reportExpressBtnClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("expressBtnClick", Content, map);
    }

    public static void reportFlashBtnClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordFlashBtnClick", Content, map);
    }

    public static void reportFlashBtnExpose() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordFlashBtnExpose", Content, map);
    }

    /**
     * Looks up CommonService on each call. It returns "" when the service is missing and otherwise
     * whatever the service reports.
     */
    public static String getCountry() {
        String country = "";
        CommonService iService = Axis.Companion.getService(CommonService.class);
        if (iService != null) {
            country = iService.getCountry();
        }
        return country;
    }

    /**
     * Returns 0 when LoginService is missing, which the reporters send as the text "0".
     */
    public static long getUid() {
        long uid = 0;
        LoginService iService = Axis.Companion.getService(LoginService.class);
        if (iService != null) {
            uid = iService.getUid();
        }
        return uid;
    }

    public static void reportGiveUpClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "" + getUid());
        map.put("country", getCountry());
        StatisticsReporter2.getInstance().onEventWithParams("recordGiveUpClick", Content, map);
    }

    /**
     * The second argument of every onEventWithParams call in this class.
     */
    private static final String Content = "content";

    public static void reportIntPair(int id, int value) {
    }

    public static void reportIntPairAlt(int key, int value) {
    }

    public static void reportKeyValue(String key, String value) {
    }

    public static void reportTriple(String key, String a, String b) {
    }

    public static void reportQuadText(String a, String b, String c, String d) {
    }

    public static void reportThreeInts(int eff, int id1, int id2) {
    }

    public static void reportInfo(String key) {
    }

    public static void reportHeader(String key) {
    }

    public static void reportIndex(int entrance) {
    }

    public static void reportPair(String key, String id) {
    }

    public static void reportTimedEvent(int id, int def, long zoom, String v) {
    }

    public static void reportKey(String key) {
    }

    public static void reportText(String text) {
    }

    public static void reportValue(String val) {
    }

    public static void setRecordFlag(boolean flag) {
    }

    public static void onRecordStart() {
    }

    public static void onRecordEnd() {
    }

    public static void onRecordPause() {
    }

    public static void onRecordResume() {
    }

    public static void onRecordStop() {
    }

    public static void onCaptureEnd() {
    }

    public static void onEditStart() {
    }

    public static void onEditEnd() {
    }

    public static void onFaceReset() {
    }

    public static void onFaceClear() {
    }
}
