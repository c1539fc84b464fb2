/*
 * Shows a small option dialog for one comment that offers copy, report and delete, with every
 * input passed through the arguments that newInstance sets. initView looks up the views and shows
 * the delete entry only when the current uid from the parent fragment's comment view model equals
 * the comment's author id. initListener then wires the three entries, so it depends on initView
 * having run first. Copy puts the text on the clipboard, report opens the report screen, and
 * delete opens a confirmation alert whose confirm button asks the shared view model to remove the
 * comment; each action also dismisses this dialog.
 */
package com.ai.fly.video.comment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.BaseDialogFragment;
import com.ai.fly.video.R;
import com.ai.fly.video.report.ReportEvilActivity;

import org.jetbrains.annotations.NotNull;

import loading.LoadingView;

/**
 * 评论操作对话框：复制、举报、删除
 */
public class VideoCommentOptionDialogFragment extends BaseDialogFragment {

    public TextView tvCopy;

    public TextView tvDelete;

    public TextView tvReport;

    private VideoCommentViewModel commentViewModel;

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_fragment_option_comment;
    }

    @Override
    public void initView(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tvCopy = (TextView) getRootView().findViewById(R.id.tv_copy);
        tvReport = (TextView) getRootView().findViewById(R.id.tv_report);

        // ViewModelProviders.of on the parent fragment returns the instance scoped to that parent,
        // so this dialog must be shown as a child of the fragment that owns the comment view
        // model.
        VideoCommentViewModel viewModel = ViewModelProviders.of(getParentFragment()).get(VideoCommentViewModel.class);

        long currentUid = viewModel.getCurrentUid();
        long commentUserId = getArguments().getLong("commentUserId");

        tvDelete = (TextView) getRootView().findViewById(R.id.tv_delete);
        // This comparison only hides the entry; VideoCommentViewModel.deleteComment repeats the
        // author check before it calls the server.
        tvDelete.setVisibility(currentUid == commentUserId ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvCopy.setOnClickListener(this::onCopyClick);
        tvReport.setOnClickListener(this::onReportClick);
        tvDelete.setOnClickListener((v) -> showDeleteDialog());
    }

    /**
     * The keys written here must match the reads in initView and in the click handlers, because a
     * missing key reads back as 0 or null.
     */
    public static VideoCommentOptionDialogFragment newInstance(long commentUserId, long momentId, long commentId, String copyContent) {
        VideoCommentOptionDialogFragment fragment = new VideoCommentOptionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("commentUserId", commentUserId);
        bundle.putLong("momentId", momentId);
        bundle.putLong("commentId", commentId);
        bundle.putString("comment", copyContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onReportClick(View view) {
        long commentId = getArguments().getLong("commentId");
        long momentId = getArguments().getLong("momentId");
        reportComment(momentId, commentId);
    }

    private void onCopyClick(View view) {
        String comment = getArguments().getString("comment");
        copyComment(comment);
    }

    public final void copyComment(String comment) {
        ClipboardManager systemService = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData videoFeedback = ClipData.newPlainText("comment", comment);
        systemService.setPrimaryClip(videoFeedback);
        dismiss();
    }

    public final void reportComment(long momentId, long commentId) {
        ReportEvilActivity.start(getActivity(), 1, momentId, commentId);
        dismiss();
    }

    public final void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.comment_delete));
        long commentId = getArguments().getLong("commentId");
        long momentId = getArguments().getLong("momentId");
        long commentUserId = getArguments().getLong("commentUserId");
        commentViewModel = ViewModelProviders.of(getParentFragment()).get(VideoCommentViewModel.class);
        builder.setPositiveButton(getString(R.string.comment_delete_confirm), (dialog, which) -> {
            deleteComment(commentUserId, momentId, commentId, dialog, which);
        });
        builder.setNegativeButton(getString(R.string.comment_delete_cancel), VideoCommentOptionDialogFragment::deleteCancel);
        builder.show();
        // The confirmation alert is built on the activity, so it stays on screen after this dialog
        // is dismissed; its confirm handler uses only the values captured above.
        dismiss();
    }

    public static void deleteCancel(DialogInterface dialog, int which) {

    }

    private void deleteComment(long commentUserId, long momentId, long commentId, DialogInterface dialog, int which) {
        // Parent may be null once this fragment has been dismissed, so the view model is taken
        // before dismiss.
        if (commentViewModel != null) {
            commentViewModel.deleteComment(commentUserId, momentId, commentId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            defaultDisplay.getSize(outSize);
            // The width is 83% of the display width, so a 1080-pixel display gives (int)(1080 *
            // 0.83) = 896 pixels, and the height wraps the content.
            int width = (int) (outSize.x * 0.83);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            // A transparent ColorDrawable (color 0) replaces the window background, so only the
            // layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @NotNull
    @Override
    public LoadingView createLoadingView() {
        return null;
    }
}
