/*
 * Feedback screen. The caller puts a feedback source and a material id in the Intent, and initView
 * adapts the title, hint and problem label to that source. The user types content, may pick one
 * image and may choose a problem item, and these are kept in fields until submission. Submitting
 * hands all fields to FeedbackViewModel, whose LiveData result is observed from initListener. A
 * non-negative result code shows a success toast and closes the screen; a negative one shows an
 * error toast.
 */
package com.ai.fly.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.bean.FeedbackResult;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.view.AppToolbar;
import com.ai.fly.view.BottomListDialog;
import com.dralavo.log.GourdLog;
import com.yy.bimodule.resourceselector.resource.ResourceSelector;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.ArrayList;
import java.util.Arrays;


import app.toast.AppLogger;

/**
 * 说明：意见反馈
 */
public class FeedbackActivity extends BizBaseActivity implements View.OnClickListener {

    /**
     * Request code handed to the resource picker for the image selection.
     */
    public static final int REQUEST_IMAGE = 168;
    /**
     * Values stored in problemType and sent with the feedback; the problem dialog maps list
     * positions 0, 1 and 2 to these three.
     */
    public static final int PROBLEM_COMMON = 1;// 常见问题
    public static final int PROBLEM_MATERIAL = 2;// 无法制作
    public static final int PROBLEM_CUSTOM = 3;//其他

    /**
     * Only compared against from, never stored in problemType: source 7 pins the problem label and
     * disables the problem picker.
     */
    public static final int PROBLEM_REPORT_COMMENT = 7;//侵权举报评论

    // feedback sources passed in with KEY_FROM
    private static final int KEY_FEEDBACK_WELFARE = 1;
    private static final int FEEDBACK_TYPE_NO_MAKE = 2;
    private static final int KEY_FEEDBACK_APP = 3;
    private static final int FEEDBACK_TYPE_VIDEO_REPORT = 5;
    private static final int FEEDBACK_TYPE_COMMENT_REPORT = 6;

    /**
     * Intent extra keys written by start and read back in initView.
     */
    private static final String KEY_FROM = "from";
    private static final String KEY_MATERIAL_ID = "material_id";

    public AppToolbar toolbar;
    public EditText contentEt;
    public EditText contactEt;
    public FrameLayout imageLayout;
    public LinearLayout problemLayout;
    public ImageView feedbackIv;
    public TextView problemTv;
    public TextView submitTv;

    public String materialId;
    public int from;
    /**
     * Sent unchanged with the feedback; stays 1 unless an item is picked in the problem dialog.
     */
    public int problemType = PROBLEM_COMMON;
    /**
     * Null until onActivityResult receives a picked resource, and it is submitted as null in that
     * case.
     */
    public String imagePath;// 选中的图片
    public FeedbackViewModel viewModel;

    /**
     * 启动意见反馈界面
     *
     * @param from    反馈来源
     * @param id      素材ID
     */
    public static void start(Context context, int from, String id) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_MATERIAL_ID, id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbarView);
        initToolbar(toolbar);
        contentEt = findViewById(R.id.content_et);
        imageLayout = findViewById(R.id.image_layout);
        feedbackIv = findViewById(R.id.feedback_iv);
        problemLayout = findViewById(R.id.problem_layout);
        problemTv = findViewById(R.id.problem_tv);
        contactEt = findViewById(R.id.contact_et);
        submitTv = findViewById(R.id.submit_tv);

        // A missing extra falls back to source 1, the only source allowed without a material id.
        from = getIntent().getIntExtra(KEY_FROM, KEY_FEEDBACK_WELFARE);
        materialId = getIntent().getStringExtra(KEY_MATERIAL_ID);
        // Any other source needs a material id; without one, the screen logs and finishes before
        // the view model is created here.
        if (from != KEY_FEEDBACK_WELFARE && TextUtils.isEmpty(materialId)) {
            GourdLog.error("from=MATERIAL_FEEDBACK 或 MATERIAL_SUBMISSION时，需填写素材id");
            finish();
            return;
        }

        // Source 3 hides the whole problem row, so problemType can only stay at its default of 1.
        if (from == KEY_FEEDBACK_APP) {
            toolbar.setTitle(R.string.fb_title_bar_text2);
            contentEt.setHint(R.string.fb_please_input_content2);
            problemLayout.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(R.string.fb_title_bar_text);
            contentEt.setHint(R.string.fb_please_input_content);
            if (from == KEY_FEEDBACK_WELFARE) {
                problemTv.setText(R.string.fb_issues);
            } else if (from == FEEDBACK_TYPE_NO_MAKE) {
                problemTv.setText(R.string.fb_unable_to_make);
            } else if (from == FEEDBACK_TYPE_VIDEO_REPORT) {
                contentEt.setHint(R.string.fb_please_input_content_video_report);
                problemTv.setText(R.string.fb_pornography);
            } else if (from == PROBLEM_REPORT_COMMENT) {
                problemType = PROBLEM_COMMON;
                problemTv.setText(R.string.fb_copyright_violation);
            }
        }
        if (from == PROBLEM_REPORT_COMMENT) {
            findViewById(R.id.problemArrow).setVisibility(View.GONE);
        } else {
            findViewById(R.id.problemArrow).setVisibility(View.VISIBLE);
        }
        viewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
    }

    @Override
    public void initListener() {
        imageLayout.setOnClickListener(this);
        if (from != PROBLEM_REPORT_COMMENT) {
            problemLayout.setOnClickListener(this);
        }
        submitTv.setOnClickListener(this);

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the content holds a non-whitespace character. For
                // example, "  " trims to length 0 and disables it.
                submitTv.setEnabled(s.toString().trim().length() > 0 ? true : false);
            }
        });

        // Covers the early return in initView, which skips creating the view model.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        }
        // Observing with this activity as lifecycle owner means results are delivered only while
        // the screen is started, and the observer is removed when it is destroyed.
        viewModel.resultLiveData.observe(this, this::handleFeedbackResult);
    }

    /**
     * 选择图片
     */
    public final void openImagePicker() {
        // Allows one resource and hides the camera option; the selection comes back through
        // onActivityResult with request code 168.
        ResourceSelector.newBuilder(this)
                .setMaxNumber(1)
                .setNeedCamera(false)
                .setRequestCode(REQUEST_IMAGE)
                .start();
    }

    /**
     * 显示问题选择列表
     */
    public final void showProblemDialog() {
        int arrayID;
        // The source only chooses which labels are shown; problemListener maps positions to types
        // the same way for every list.
        if (from == FEEDBACK_TYPE_NO_MAKE)
            arrayID = R.array.fb_material_problem_list;
        else if (from == FEEDBACK_TYPE_VIDEO_REPORT)
            arrayID = R.array.fb_report_user_video;
        else if (from == FEEDBACK_TYPE_COMMENT_REPORT)
            arrayID = R.array.fb_report_user_comment;
        else
            arrayID = R.array.fb_common_problem_list;

        BottomListDialog dialog = new BottomListDialog(this,
                Arrays.asList(getResources().getStringArray(arrayID)));
        dialog.show(problemListener);
    }

    public BottomListDialog.OnBottomItemClickListener problemListener =
            new BottomListDialog.OnBottomItemClickListener() {
                @Override
                public void onItemClick(int index, String text) {
                    // Example: tapping the fourth item (index 3) of any list sets problemType to
                    // 9, the value for everything past the third position.
                    switch (index) {
                        case 0:
                            problemType = PROBLEM_COMMON;
                            break;
                        case 1:
                            problemType = PROBLEM_MATERIAL;
                            break;
                        case 2:
                            problemType = PROBLEM_CUSTOM;
                            break;
                        default:
                            problemType = 9;
                            break;
                    }
                    problemTv.setText(text);
                }
            };

    /**
     * 提交反馈
     */
    public final void submitFeedback() {
        // The loading view stays up until handleFeedbackResult hides it. materialId and imagePath
        // may be null here.
        showLoadingView(getResources().getString(R.string.fb_doing_submit));
        viewModel.submitFeedback(from, contentEt.getText().toString(), problemType,
                contactEt.getText().toString(), materialId, imagePath);
    }

    private void handleFeedbackResult(FeedbackResult result) {
        hideLoadingView();
        // Zero counts as success.
        if (result.code >= 0) {
            AppLogger.showResShort(R.string.fb_submit_success);
            finish();
            GourdLog.tag("Feedback").info("feedback result code=%d msg=%s", result.code, result.msg);
        } else {
            // The numeric code fills the error string's format argument, and result.tr is logged
            // as the throwable.
            AppLogger.showTextShort(getResources().getString(R.string.fb_toast_http_error2, result.code));
            GourdLog.tag("Feedback").error(result.tr, "feedback result code=%d msg=%s", result.code, result.msg);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; any result ResourceSelector can resolve replaces the
        // chosen image.
        ArrayList<LocalResource> list = ResourceSelector.resolveResult(resultCode, data);
        if (list != null && list.size() >= 1) {
            imagePath = list.get(0).path;
            feedbackIv.setImageURI(Uri.parse("file://" + this.imagePath));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on problem_layout never arrive for source 7, because initListener does not
        // register the listener there.
        int id = v.getId();
        if (id == R.id.image_layout) {
            openImagePicker();
        } else if (id == R.id.problem_layout) {
            showProblemDialog();
        } else if (id == R.id.submit_tv) {
            submitFeedback();
        }
    }

}
