package com.ai.fly.settings;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

/**
 * Kept for shrinking; bound through SettingService$$AxisBinder.
 */
@Keep
public interface SettingService {
    String KEY_FESTIVAL_REMINDER = "festival_reminder";


    /**
     * 前往设置界面
     */
    void gotoSetting(Activity activity);
    /**
     * 启动意见反馈界面
     *
     * @param from    反馈来源
     * @param id      素材ID
     */
    void gotoFeedback(Context context, int from, String id);

    /**
     * 上报日志到反馈系统
     *
     * @param uuid        日志文件UUID
     * @param title       日志截图路径
     * @param qqOrWx      qq/微信
     */
    void reportLogToFeedbackSys(String uuid, String title, String qqOrWx);

    boolean isAutoTesting();
}
