/*
 * Shows a form where the user picks a reason and submits a report on an item. start() puts "from",
 * "target_id" and "extra_id" into the intent, and initView reads them back, finds the views and
 * gets the ReportViewModel. initListener then wires the clicks and observes the view model's
 * result, so it needs initView to have run first. A tap on the problem row opens a bottom list,
 * and the chosen item sets a numeric reason. A tap on submit shows a loading view and passes the
 * ids and reason to the view model. The published result closes the loading view and either
 * reports an error or finishes the screen.
 */
package com.ai.fly.video.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.video.R;
import com.ai.fly.view.AppToolbar;
import com.ai.fly.view.BottomListDialog;
import com.dralavo.net.wup.converter.WupResult;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

import app.toast.AppLogger;

/**
 * 举报页面
 */
public class ReportEvilActivity extends BizBaseActivity implements View.OnClickListener {

    public ReportViewModel viewModel;

    public AppToolbar toolbar;
    public LinearLayout problemLayout;//问题选择标题栏
    public TextView problemTv;
    public TextView submitTv;

    /**
     * 举报资源的id
     */
    public long targetId;

    public long extraId;

    public int from;
    /**
     * Reason code sent with the report; it stays 0 until the user picks an entry from the reason
     * list.
     */
    public int reason = 0;
    private static final int FROM_VIDEO_PLAY = 1;

    /**
     * 跳转到举报页面
     *
     * @param from 来源页面
     * @param id   long
     * @param extraId  long
     */
    public static void start(Context context, int from,long id, long extraId) {
        Intent intent = new Intent(context, ReportEvilActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("target_id", id);
        intent.putExtra("extra_id", extraId);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void initListener() {
        problemLayout.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        // Observing with this activity as owner ties delivery to its lifecycle; each published
        // value ends the loading state through onSubmitResult.
        viewModel.result.observe(this, this::onSubmitResult);
    }

    private void onSubmitResult(WupResult result) {
        hideLoadingView();
        // A null result, or a code of zero or more, counts as success: the success toast shows and
        // the screen closes. Only a negative code keeps it open, with the code put into the error
        // message.
        if (result != null && result.code < 0) {
            AppLogger.showTextShort(getResources().getString(R.string.report_toast_http_error2, result.code));
        } else {
            AppLogger.showResShort(R.string.report_submit_success);
            finish();
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbarView);
        toolbar.setTitle(R.string.report_title_bar_text);
        initToolbar(toolbar);

        problemLayout = findViewById(R.id.problem_layout);
        problemTv = findViewById(R.id.problem_tv);
        submitTv = findViewById(R.id.submit_tv);

        // A missing "from" extra defaults to 1, which equals FROM_VIDEO_PLAY, so such an intent is
        // handled as a video-play report; missing ids default to 0.
        from = getIntent().getIntExtra("from", 1);
        targetId = getIntent().getLongExtra("target_id", 0);
        extraId = getIntent().getLongExtra("extra_id", 0);
        // For video play the label is preset and the reason reset to 0, matching what is sent if
        // the user never opens the list.
        if (from == FROM_VIDEO_PLAY) {
            problemTv.setText(R.string.report_pornography);
            reason = 0;
        }

        viewModel = ViewModelProviders.of(this).get(ReportViewModel.class);
        submitTv.setClickable(true);
        submitTv.setEnabled(true);

    }

    public final void submitReport() {
        showLoadingView(getResources().getString(R.string.report_doing_submit));
        if (from == FROM_VIDEO_PLAY) {
            // The last argument is the resource type, fixed at 2 on this path.
            viewModel.submitReport(targetId, extraId, reason, 2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.problem_layout) {
            showReasonDialog();
        } else if (v.getId() == R.id.submit_tv) {
            submitReport();
        }
    }

    /**
     * 唤起举报选择理由弹窗
     */
    public final void showReasonDialog() {
        int reasonRes;
        if (from == FROM_VIDEO_PLAY) {
            reasonRes = R.array.report_user_comment;
        } else {
            reasonRes = R.array.report_user_comment;
        }

        BottomListDialog dialog = new BottomListDialog(this, Arrays.asList(getResources().getStringArray(reasonRes)));
        dialog.show(reasonListener);
    }

    /**
     * Maps list positions to reason codes: 0 gives 2, 1 gives 3, 2 gives 7, and any other position
     * gives 0. For example, tapping the second row sends reason 3. The tapped label replaces the
     * text of the problem row.
     */
    public BottomListDialog.OnBottomItemClickListener reasonListener = new BottomListDialog.OnBottomItemClickListener() {
        @Override
        public void onItemClick(int position, String item) {
            switch (position) {
                case 0:
                    reason = 2;
                    break;
                case 1:
                    reason = 3;
                    break;
                case 2:
                    reason = 7;
                    break;
                default:
                    reason = 0;
            }
            problemTv.setText(item);
        }
    };
}
