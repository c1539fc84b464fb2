/*
 * Static entry points that open screens: the music store through a service looked up from Axis,
 * and the record, editor and local video screens through intents. The draft and editor launches
 * first ask IExposeService and return without starting anything when it reports exposure enabled.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.musicstorewrapper.IMusicStoreService;

import tv.athena.core.axis.Axis;

public class AppNavigator {

    /**
     * 进入音乐库页面
     *
     * @param actValue              act
     * @param videoDurationMillis   视频时长
     * @param presetExtraction      默认路径
     */
    public static void openMusicStore(Context context, int actValue, int videoDurationMillis, String presetExtraction) {
        // Converts milliseconds to whole seconds by integer division, e.g. 15999 becomes 15; the
        // cast throws ClassCastException if context is not an Activity.
        Axis.Companion.getService(IMusicStoreService.class).start((Activity) context, videoDurationMillis / 1000, null, actValue);
    }


    /**
     * 进入音乐库页面 default implement
     *
     * @param actValue              act
     * @param videoDurationMillis   视频时长
     * @param presetExtraction      默认路径
     * @param startRequestCode      requestCode
     */
    public static void openMusicStoreDefault(Context context, int actValue, int videoDurationMillis, String presetExtraction, int startRequestCode) {
        // Makes the same start call as openMusicStore, with the same seconds conversion and
        // Activity cast.
        Axis.Companion.getService(IMusicStoreService.class).start((Activity) context, videoDurationMillis / 1000, null, actValue);
    }


    /**
     * 进入录制
     */
    public static void openRecord(Context context, String sourceFrom) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("source_from", sourceFrom);
        // Enter animation slides in from the bottom; 0 means no exit animation.
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_enter_from_bottom, 0);
        // On API 21 and later any exception from the launch is caught and printed instead of
        // propagating; older versions go through ContextCompat without that catch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                context.startActivity(intent, compat.toBundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ContextCompat.startActivity(context, intent, compat.toBundle());
        }
    }

    /**
     * Opens recording for a saved draft, passing its id, unless exposure is enabled.
     */
    public static void openRecordFromDraft(Context context, long draftId) {
        // 视频 - 开关
        if (ServiceManager.getInstance().getService(IExposeService.class).isExposeEnabled()){
            return ;
        }
        Intent intent = new Intent(context, RecordActivity.class);
        // Uses the same source_from key as openRecord, fixed to "99".
        intent.putExtra("source_from", "99");
        intent.putExtra("KEY_DATA_DRAFT_ID", draftId);
        context.startActivity(intent);
    }

    public static void openRecordForDraftEdit(Context context, long draftId) {
        if (ServiceManager.getInstance().getService(IExposeService.class).isExposeEnabled()){
            return ;
        }
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("KEY_DATA_DRAFT_ID", draftId);
        // Differs from openRecordFromDraft only by this extra record_from value.
        intent.putExtra("record_from", "FROM_EDIT_DRAFT");
        intent.putExtra("source_from", "99");
        context.startActivity(intent);
    }

    /**
     * 编辑
     */
    public static void openEditor(Context context, int videoFrom, long draftId) {
        if (ServiceManager.getInstance().getService(IExposeService.class).isExposeEnabled()){
            return ;
        }
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("KEY_DATA_VIDEO_FROM", videoFrom);
        // This draft key is spelled differently from the KEY_DATA_DRAFT_ID key the record launches
        // use, so the two are not interchangeable.
        intent.putExtra("KEY_DATA_DRAF_ID", draftId);
        context.startActivity(intent);
    }

    /**
     * 编辑
     */
    public static void openEditorWithTag(Activity activity, int videoFrom, long tagId) {
        // A null activity returns quietly; unlike openEditor there is no exposure check here.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("KEY_DATA_VIDEO_FROM", videoFrom);
        intent.putExtra("hashTag", tagId);
        activity.startActivity(intent);
        // Applied right after the launch so the editor slides in from the right with no exit
        // animation.
        activity.overridePendingTransition(R.anim.act_slide_in_to_right, 0);
    }

    /**
     * 跳转到本地视频列表
     */
    public static void openVideoLocal(Context context) {
        // Plain launch with no extras or animation.
        Intent intent = new Intent(context, VideoLocalActivity.class);
        context.startActivity(intent);
    }

}
