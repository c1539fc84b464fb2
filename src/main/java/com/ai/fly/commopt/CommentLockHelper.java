/*
 * Asks the user to rate the app before a comment is unlocked, unless SharedPrefs already marks
 * that comment id as unlocked. Any button click records the unlock under the comment id, and the
 * confirm button also opens the store page, posts the comment id on EventBus and reports an event.
 * The activity comes from a weak reference and is used without a null check, so show must run
 * while it is alive.
 */
package com.ai.fly.commopt;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.dralavo.commonutil.util.SharedPrefs;
import com.ai.fly.commopt.view.LockAlertDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import app.model.TextHolder;
import tv.athena.util.MarketUtils;
import app.stats.StatisticsReporter2;

public class CommentLockHelper {
    public WeakReference<FragmentActivity> activityRef;

    public LockAlertDialog commentDialog;

    public CommentLockHelper(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * show the comment lock dialog unless the comment is already unlocked
     *
     * @param commentId
     */
    public void show(final String commentId) {
        // Same key format as CommOptExtServiceImpl.checkCommentUnLock, so both read one flag per
        // comment id.
        final String lockKey = "PreKey_CommentLock" + commentId;
        boolean unlock = SharedPrefs.getBoolean(lockKey, false);
        if (unlock) {
            return;
        }
        commentDialog = new LockAlertDialog(activityRef.get())
                .setMessage(activityRef.get().getResources().getString(R.string.comment_lock_msg))
                .setTitle(R.string.comment_lock_title)
                .setOkText(R.string.comment_lock_ok)
                .setCancelText(R.string.comment_lock_cancel)
                .setClickListener((dialog, which) -> {
                    // Stored before the button is checked, so declining also unlocks the comment
                    // and the dialog will not return for this id.
                    SharedPrefs.putBoolean(lockKey, true);
                    // 1 is the dialog's confirm button
                    if (1 == which) {
                        MarketUtils.openAppPage(activityRef.get(), activityRef.get().getPackageName());
                        // post an event carrying the comment id
                        EventBus.getDefault().post(new TextHolder(commentId));
                        StatisticsReporter2.getInstance().onEvent("CommentLockFiveStarClick");
                    } else {
                        StatisticsReporter2.getInstance().onEvent("CommentLockNoThanksClick");
                    }
                });
        commentDialog.getDialog().setOnDismissListener(dialog -> {
            Log.d("CommentLockHelper", "onDismiss()");
        });
        commentDialog.show();
    }

}
