/*
 * Starts screens through ARouter by building a route path, then attaching extras and intent flags
 * to the Postcard before calling navigation(). openRecord adds two guards. It refuses when the
 * expose service reports that publishing is enabled, and it then applies the one-second click
 * throttle kept in the static lastClickTime. The record openers choose intent flags from the kind
 * of Context passed in, while the other openers navigate without a Context.
 */
package com.bi.basesdk.schemelaunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.R;
import com.bi.basesdk.service.ServiceManager;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.log.MLog;

import java.util.Map;
import java.util.Set;

//ARouter页面跳转工具类
public class SchemeLauncher {
    /**
     * Epoch milliseconds of the last accepted click, shared by every caller of isClickAllowed.
     */
    public static long lastClickTime;

    public static boolean isClickAllowed() {
        final long now = System.currentTimeMillis();
        // Only an accepted call moves lastClickTime. With a first click at 5000 ms, a call at 5600
        // is refused and one at 6100 passes, since 6100 - 5000 = 1100 > 1000.
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }



    //前往绑定手机页
    public static void openProxyBindPhone() {
        ARouter.getInstance().build("/Schema/Proxy").
                withString("proxy_code", "bind_phone").
                navigation();
    }


    //前往认证页面
    public static void openCertify() {
        ARouter.getInstance().build("/Certify/Activity")
                .navigation();
    }

    public static void openMainTab(String segmentIndex) {
        ARouter.getInstance().build("/Main/Activity/").
                withString("Tab", segmentIndex).
                navigation();
    }


    public static void openMessageCenter(int businessType) {
        ARouter.getInstance()
                .build("/MESSAGE/CENTER/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("message_center_business_type_args", businessType).
                navigation();

    }

    /**
     * from push jump to music store
     */
    public static void openRecordForMusic(Context context, int storeId) {
        Postcard postcard = ARouter.getInstance().build("/Record/Activity/")
                .withBoolean("START_RECORD_FROM_JUMP_COMMAND", true)
                .withBoolean("start_from_push_notification_to_music_srore", true)
                .withInt("to_music_srore_id_extra", storeId);

        // Starting an activity from a non-Activity Context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP lets a record screen already on top of the stack be
        // reused instead of stacked again.
        if (!(context instanceof Activity)) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            postcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        postcard.navigation(context);
    }

    /**
     * Create a new video intent
     *
     * @param extras media params
     */
    public static void openRecord(Context context, Map<String, String> extras, boolean needTopic, String jumpCommandFrom) {
        // The expose check runs before the throttle, so a refusal with a toast does not use up the
        // one-second click window.
        if (ServiceManager.getInstance().getService(IExposeService.class).isExposeEnabled()) {
            SingleToastUtil.showToast(context.getString(R.string.bs_video_is_already_published));
            return;
        }

        if (!isClickAllowed()) {
            MLog.info("ARouterNavigationUtils", "is not EffectClick!");
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/Record/Activity/");
        Bundle bundle = new Bundle();
        // Each extra is copied as a String into one Bundle stored under the key "bundle", not as
        // separate top-level extras.
        final Set<Map.Entry<String, String>> entries = extras.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        postcard.withBundle("bundle", bundle);
        if (needTopic) {
            postcard.withBoolean("START_RECORD_FROM_JUMP_COMMAND", true)
                    .withString("jump_command_from", jumpCommandFrom);
        }
        if (!(context instanceof Activity)) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            postcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        postcard.navigation(context);
    }

    /**
     * 跳转到话题页
     */
    public static void openTopic(String topicName, int topicFrom) {
        ARouter.getInstance().build("/Topic/Activity/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("topic_from", topicFrom)
                .withString("topic_name", topicName)
                .navigation();
    }

}
