/*
 * Decides whether a selected game material should show its guide dialog, and shows it.
 * OnSelectGameEvent arrives through the Sly bus at onSelectExpressionItem, which checks the guide
 * data, asks shouldShowGuide, reports the id and calls showGuide. showGuide displays the
 * GuideComponent and posts OnGuideShowEvent(true). Show-once display is remembered in CommonPref
 * under PRE_KEY_GUIDE plus the numeric resource id.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import androidx.fragment.app.FragmentManager;

import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.camera.record.game.compoent.GuideComponent;
import com.bi.minivideo.main.camera.record.game.data.GuideForGame;
import com.bi.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent;
import com.bi.minivideo.main.camera.record.game.event.OnSelectGameEvent;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

public class GuideHelper {
    public FragmentManager fragmentManager;

    public GuideComponent guideComponent;

    public GuideHelper(FragmentManager fragmentManager){
        Sly.Companion.subscribe(this);
        this.fragmentManager = fragmentManager;
        guideComponent = GuideComponent.newInstance();
    }

    /**
     * 是否需要显示引导
     *
     * @param info 素材
     * @return true显示
     */
    public final boolean shouldShowGuide(ExpressionInfo info) {
        // expandJsonObj and its guide must be non-null; onSelectExpressionItem checks both before
        // calling.
        GuideForGame guide = info.expandJsonObj.guide;
        if (guide.showFlag == 1) { // 1：每次都弹出
            MLog.info("GuideHelper", "isShowGuide SHOW_EVETY_TIME");
            // Storing false means that if the same resource later switches to flag 0, its guide is
            // still shown once.
            saveGuideShown(info, false);
            return true;
        } else if (guide.showFlag == 0) {// 0：只能弹出一次
            MLog.info("GuideHelper", "isShowGuide SHOW_ONE_TIME");
            int resourceId = StringUtils2.safeParseIntWithDefault(info.mImgId, -1);
            if (resourceId == -1) {
                MLog.info("GuideHelper", "isShowGuide unknowId:" + info.mImgId);
                return false;
            }
            CommonPref commonPerf = CommonPref.instance();
            // For example, mImgId "57" gives the key "PRE_KEY_GUIDE57".
            String string = PRE_KEY_GUIDE + resourceId;
            boolean showedGuide = commonPerf.getBoolean(string, false);
            MLog.info("GuideHelper", "isShowGuide showed:" + showedGuide);

            if (showedGuide) {
                return false;
            } else {
                // The flag is stored before the dialog is displayed, so it counts as shown even if
                // showGuide then finds no fragment manager.
                saveGuideShown(info, true);
                return true;
            }

        } else {
            MLog.info("GuideHelper", "isShowGuide unknow showFlag:" + guide.showFlag);
            return false;
        }
    }

    /**
     * After release, fragmentManager is null, so showGuide displays nothing.
     */
    public void release(){
        Sly.Companion.unSubscribe(this);
        this.fragmentManager = null;
    }

    /**
     * 保存弹出情况
     *
     * @param info 素材
     * @param shown 保存的值
     */
    public final void saveGuideShown(ExpressionInfo info, boolean shown) {
        // Ids that are not numbers are never stored; shouldShowGuide likewise rejects them under
        // flag 0.
        int folderId = -1;
        folderId = StringUtils2.safeParseIntWithDefault(info.mImgId, -1);
        if (folderId == -1) {
            return;
        }
        CommonPref.instance().putBoolean(PRE_KEY_GUIDE + folderId, shown);
    }

    /**
     * 显示引导
     *
     * @param guideForGame 引导信息
     */
    public final void showGuide(GuideForGame guideForGame) {
        // OnGuideShowEvent(true) is posted only when the dialog was shown; EnterGameManager hides
        // a showing game list when it receives it.
        if (fragmentManager != null) {
            guideComponent.setGuide(guideForGame);
            guideComponent.show(fragmentManager,"GuideHelper");
            Sly.Companion.postMessage(new OnGuideShowEvent(true));
        }


    }

    @MessageBinding
    public void onSelectExpressionItem(OnSelectGameEvent event){
        ExpressionExtInfo extInfo = event.expressionExtInfo;

        MLog.debug("GuideHelper","onSelectExpressionItem extInfo =" + extInfo);
        ExpressionInfo expressionInfo = extInfo.expressionInfo;
        if (expressionInfo == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expressionInfo is null");
            return;
        }
        ItemExpandJson itemExpandJson = expressionInfo.expandJsonObj;
        if (itemExpandJson == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expandJsonObj is null");
            return;
        }
        GuideForGame guide = itemExpandJson.guide;
        if (guide == null) {
            MLog.warn("GuideHelper", "onSelectExpressionItem guide is null");
            return;
        }

        // The id is reported and copied into guide.statisticId before showing, so the dialog
        // carries it.
        if (shouldShowGuide(expressionInfo)) {
            RecordHiido.reportText(expressionInfo.mImgId);
            guide.statisticId = expressionInfo.mImgId;
            showGuide(guide);
        }
    }

    public static final String PRE_KEY_GUIDE = "PRE_KEY_GUIDE";

}
