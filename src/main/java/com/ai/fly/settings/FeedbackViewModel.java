/*
 * Links the feedback screen to the Axis-provided FeedbackService. submitFeedback runs the
 * service's Observable through newCall and passes each non-null result value to resultLiveData,
 * which the activity observes.
 */
package com.ai.fly.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.bean.FeedbackResult;
import com.dralavo.arch.viewmodel.BaseViewModel;
import com.dralavo.arch.viewmodel.Result2;

import tv.athena.core.axis.Axis;

public class FeedbackViewModel extends BaseViewModel {

    public final MutableLiveData<FeedbackResult> resultLiveData = new MutableLiveData<>();
    public FeedbackService feedbackService;

    public FeedbackViewModel() {
        feedbackService = Axis.Companion.getService(FeedbackService.class);
    }

    /**
     * 提交反馈
     */
    public void submitFeedback(int from, @NonNull String content, int problemType,
                               @Nullable String contact, @Nullable String materialId, @Nullable String imagePath) {
        newCall(feedbackService.feedback(from, content, problemType, contact, materialId, imagePath),
                this::handleResult);
    }

    private void handleResult(Result2 result) {
        // Results whose value is null never reach resultLiveData, so the activity's loading view
        // is not hidden for them.
        if (result.value != null)
            resultLiveData.setValue((FeedbackResult) result.value);
    }
}
