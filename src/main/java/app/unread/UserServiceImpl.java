package app.unread;

import android.app.Activity;

import com.ai.fly.event.NotificationAmountEvent;
import com.ai.fly.user.UserService;
import com.ai.fly.user.UserServiceInternal;
import com.ai.fly.user.homepage.UserHomepageActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import tv.athena.core.axis.Axis;

/**
 * User facade: opens a user's homepage and keeps the unread message count. doGetUnreadMsg asks
 * the server once and posts the answer as NotificationAmountEvent; startUnreadTimer does so now
 * and then every UNREAD_INTERVAL_MINUTES.
 */
public class UserServiceImpl implements UserService {

    private static final long UNREAD_INTERVAL_MINUTES = 5;

    private int unreadMsgCount;

    private Disposable unreadTimer;

    @Override
    public void gotoUserHomepage(Activity activity, long userId) {
        UserHomepageActivity.Companion.start(activity, userId);
    }

    @Override
    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    @Override
    public void setUnreadMsgCount(int num) {
        unreadMsgCount = num;
    }

    @Override
    public void startUnreadTimer() {
        if (unreadTimer != null && !unreadTimer.isDisposed()) {
            return;
        }
        unreadTimer = Observable.interval(0, UNREAD_INTERVAL_MINUTES, TimeUnit.MINUTES)
                .subscribe(tick -> doGetUnreadMsg(), error -> { });
    }

    @Override
    public void doGetUnreadMsg() {
        UserServiceInternal internal = Axis.Companion.getService(UserServiceInternal.class);
        if (internal == null) {
            return;
        }
        internal.getUnreadMsg()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result != null && result.data != null) {
                        EventBus.getDefault().post(new NotificationAmountEvent(result.data));
                    }
                }, error -> { });
    }
}
