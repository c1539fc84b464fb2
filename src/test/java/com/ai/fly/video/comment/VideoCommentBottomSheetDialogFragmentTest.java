/*
 * Drives the comment sheet of moment 3 end to end against the server. Each test signs in first: it
 * feeds a successful AccountLoginResult to AccountManager2, calls LoginService.login, and polls
 * until isLogin holds. It then opens the moment through VideoService, waits for the moment's
 * fragment view, and taps the comment icon to open the sheet. One test sends a comment and checks
 * it is listed under the user's uid. The other sends one, deletes it through the long-press
 * options and confirm dialog, and checks it is gone. Both log out at the end and wait until the
 * service reports signed out.
 */
package com.ai.fly.video.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ai.fly.base.wup.VF.CommentWrap;
import com.ai.fly.login.LoginService;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.preview.VideoPreviewActivity;
import com.ai.fly.video.preview.VideoPreviewItemFragment;
import com.app.AppProcess;
import com.dralavo.overseaaccount.AccountManager2;
import com.dralavo.overseaaccount.entity.AccountLoginResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.core.axis.Axis;

/**
 * Comments on a moment's page: a signed-in user opens the comment sheet, writes a comment and
 * sends it; the sheet lists it from the server. Deleted from its options, an own comment leaves the
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentBottomSheetDialogFragmentTest {

    /**
     * Started once for the class; both tests rely on it for login, the moment's detail and
     * comments.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void aSentCommentIsListed() throws Exception {
        AppProcess.start();
        // Signed in as the login screen does once Google has answered with an account.
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        AccountLoginResult account = new AccountLoginResult();
        account.setLoginType(6);
        account.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
        account.setUserId("g-comments");
        account.setToken("id-token");
        // The account result is handed to AccountManager2 before login is called, so the login
        // call that follows finds a successful account result waiting.
        AccountManager2.notifyLoginResult(AccountManager2.getInstance(), account);
        // Errors are swallowed here. Success is detected only by polling isLogin on the next line.
        loginService.login(2, "Ravi", "", null).subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(loginService::isLogin);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens moment 3, the moment whose detail the server returns, through the same call a push
        // or message uses.
        Axis.Companion.getService(VideoService.class)
                .startVideoPreviewActivity(home, 3L, 0L, "", "source_from_single", 0L);
        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The moment's fragment exists only after the pager has fetched and bound the moment, so
        // the test polls until momentPage finds one with a view.
        AppProcess.idleUntil(() -> momentPage(page) != null);
        momentPage(page).requireView().findViewById(R.id.commentIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoCommentBottomSheetDialogFragment sheet = (VideoCommentBottomSheetDialogFragment)
                page.getSupportFragmentManager().findFragmentByTag("commentBottomSheetDialogFragment");

        // Tapping the sheet's input area opens a separate input dialog. After idling, it is the
        // most recent dialog Robolectric has seen.
        sheet.inputView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("So pretty!");
        input.findViewById(R.id.iv_comment_send).performClick();
        // Sending goes to the server and the list refreshes afterwards, so the test waits for the
        // adapter to hold at least one item.
        AppProcess.idleUntil(() -> !sheet.commentAdapter.getData().isEmpty());
        CommentWrap comment = (CommentWrap) sheet.commentAdapter.getData().get(0);
        assertEquals("So pretty!", comment.sContent);
        // The comment must carry the signed-in user's uid, which ties it to the account used to
        // sign in.
        assertEquals(loginService.getUid(), comment.lUid);

        // Logs out and waits for the state change, so the session does not stay signed in after
        // the test.
        loginService.logout().subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(() -> !loginService.isLogin());
    }

    @Test
    public void anOwnCommentDeletedFromItsOptionsLeavesTheList() throws Exception {
        AppProcess.start();
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        AccountLoginResult account = new AccountLoginResult();
        account.setLoginType(6);
        account.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
        account.setUserId("g-comment-delete");
        account.setToken("id-token");
        AccountManager2.notifyLoginResult(AccountManager2.getInstance(), account);
        loginService.login(2, "Mira", "", null).subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(loginService::isLogin);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(VideoService.class)
                .startVideoPreviewActivity(home, 3L, 0L, "", "source_from_single", 0L);
        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppProcess.idleUntil(() -> momentPage(page) != null);
        momentPage(page).requireView().findViewById(R.id.commentIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoCommentBottomSheetDialogFragment sheet = (VideoCommentBottomSheetDialogFragment)
                page.getSupportFragmentManager().findFragmentByTag("commentBottomSheetDialogFragment");
        sheet.inputView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("Oops, wrong video");
        input.findViewById(R.id.iv_comment_send).performClick();
        // Waits until a comment by this user shows up. Other users' comments may already be in the
        // list, so its position is looked up rather than assumed to be 0.
        AppProcess.idleUntil(() -> ownComment(sheet, loginService.getUid()) >= 0);

        // A long press on the comment opens its options; delete asks to confirm, and the user does.
        sheet.commentList.findViewHolderForAdapterPosition(ownComment(sheet, loginService.getUid()))
                .itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoCommentOptionDialogFragment options = (VideoCommentOptionDialogFragment)
                sheet.getChildFragmentManager().findFragmentByTag("VideoCommentOptionDialogFragment");
        options.tvDelete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button of the confirm dialog is what sends the delete. Without it
        // the comment stays.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal follows the server's reply, so the test polls until no comment by this uid is
        // found.
        AppProcess.idleUntil(() -> ownComment(sheet, loginService.getUid()) < 0);

        assertEquals(-1, ownComment(sheet, loginService.getUid()));

        loginService.logout().subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(() -> !loginService.isLogin());
    }

    /** The position of the signed-in user's comment in the sheet's list, or -1. */
    private static int ownComment(VideoCommentBottomSheetDialogFragment sheet, long uid) {
        // Scans the current data front to back and returns the first match, so with items [other
        // user, own] it returns 1. An empty list falls straight through to -1.
        for (int i = 0; i < sheet.commentAdapter.getData().size(); i++) {
            if (((CommentWrap) sheet.commentAdapter.getData().get(i)).lUid == uid) {
                return i;
            }
        }
        return -1;
    }

    private static VideoPreviewItemFragment momentPage(VideoPreviewActivity page) {
        // Returns the first VideoPreviewItemFragment whose view has been created. It returns null
        // before that, which is why callers poll it with idleUntil.
        for (Fragment each : page.getSupportFragmentManager().getFragments()) {
            if (each instanceof VideoPreviewItemFragment && each.getView() != null) {
                return (VideoPreviewItemFragment) each;
            }
        }
        return null;
    }
}
