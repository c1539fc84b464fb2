/*
 * Registers an IMaterialResultService implementation that opens the material edit result screen.
 * It opens the screen either straight from an activity or after first bringing the /main/main
 * route to the front.
 */
package app.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.localresult.IMaterialResultService;
import com.bi.basesdk.pojo.MaterialItem;
import com.yy.bi.videoeditor.mediapicker.MusicBean;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = IMaterialResultService.class)
public class MaterialResultServiceImpl implements IMaterialResultService {

    @Override
    public void launchLocalVideoResult(Activity activity, MaterialItem item, String filePath) {
        // Only the item and file path are forwarded; the three other object arguments are passed
        // as null.
        MaterialEditResultActivity.startVideoResult(activity, item, filePath, null, null, null, 100);
    }

    @Override
    public void launchLocalVideoResult(Context context, String filePath, MusicBean musicBean, String bgmApplyStatisReportParams) {
        // The main route is opened first with clear-top, new-task and single-top flags, so the
        // result screen started next lands on top of it.
        ARouter.getInstance().build("/main/main").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(context);
        MaterialEditResultActivity.startLocalVideoResult(context, filePath, musicBean, bgmApplyStatisReportParams);
    }
}
