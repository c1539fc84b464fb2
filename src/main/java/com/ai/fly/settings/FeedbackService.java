package com.ai.fly.settings;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.base.bean.FeedbackResult;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Kept for shrinking; bound through FeedbackService$$AxisBinder.
 */
@Keep
public interface FeedbackService {

    /**
     * 反馈
     *
     * @param from        反馈来源
     * @param content     反馈内容
     * @param problemType 问题类型
     * @param contact     联系方式
     * @param materialId  素材ID
     * @param imagePath   截图本地路径
     */
    Observable<FeedbackResult> feedback(int from, @NonNull String content, int problemType,
                                 @Nullable String contact, @Nullable String materialId, @Nullable String imagePath);

    /**
     * These overloads return nothing, so the caller gets no result.
     */
    void feedbackAppError(@NonNull String content, int problemType);

    void feedbackAppError(@NonNull String content, int problemType, @Nullable String contact);

    void feedbackAppError(Map<String, String> content, int problemType);

    void feedbackAppError(Map<String, String> content, int problemType, @Nullable String contact);
}
