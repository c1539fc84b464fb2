/*
 * Runs text-to-speech for a string input component as one step in a chain of input handlers. A
 * null value, an empty ttsPath, empty text or an existing cached file passes the component on
 * unchanged through passToNext. Otherwise the TTS service writes audio to the ttsPath file under
 * cacheDir, and the component moves on when synthesis succeeds or is reported through the
 * callback's onError when it fails. The cache check looks for a file whose name is an MD5 of the
 * content and every TTS parameter.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.EditCallback;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;

import java.io.File;
import java.util.Locale;

import app.log.Logger;
import tv.athena.util.encode.StringEncoder;

/**
 * 文字转语音
 */
public class TtsInputHandler extends InputHandler<InputStringComponent> {

    /**
     * Holds the application context, not the context passed in, so the handler does not keep an
     * Activity alive.
     */
    public Context appContext;
    public String cacheDir;

    public TtsInputHandler(Context applicationContext, String cacheDir) {
        this.appContext = applicationContext.getApplicationContext();
        this.cacheDir = cacheDir;
    }

    @Override
    public void handle(@NonNull final InputStringComponent component, final ComponentCallback callback) {
        final InputBean inputBean = component.getInputBean();
        String value = component.getValue();
        // Null means the user entered nothing. An empty string gets past this check, and
        // needsSynthesis then passes it on.
        if (value == null) {
            Logger.warn("VideoEditorAPI", "InputTTSHandler 用户没输入内容");
            passToNext(component, callback);
            return;
        }

        if (!needsSynthesis(inputBean, value)) {
            passToNext(component, callback);
            return;
        }

        // The synthesis target is built from inputBean.ttsPath under cacheDir, not from
        // getTtsFileName.
        final String sampleFilePath = VideoEditOptions.getResAbsolutePath(cacheDir, inputBean.ttsPath);

        // On error the component stops here and goes to callback.onError. isCanceled forwards to
        // the chain's callback so the TTS service can check whether the chain was cancelled.
        VeServices.getInstance().getTts().synthesize(value, inputBean.ttsName, inputBean.ttsSpeed, inputBean.ttsPit, inputBean.ttsVolume, sampleFilePath, new EditCallback() {
            @Override
            public void onError(VideoEditException e) {
                callback.onError(component, e);
            }

            @Override
            public void onSuccess() {
                passToNext(component, callback);
            }

            @Override
            public boolean isCanceled() {
                return callback.isCanceled();
            }
        });
    }

    /**
     * 由内容和 tts 参数生成的文件名
     */
    public final String getTtsFileName(InputBean inputBean, String content) {
        // Pitch is part of the key, so inputs that differ only in pitch get different names. %d
        // follows the default locale's digits, so the same input can hash differently under
        // another locale.
        String key = String.format(Locale.getDefault(), "content:%s, tts_path:%s,tts_name:%s,tts_volume:%d,tts_speed:%d,tts_pit:%s",
                content, inputBean.ttsPath, inputBean.ttsName, inputBean.ttsVolume, inputBean.ttsSpeed, inputBean.ttsPit);
        // MD5 of the formatted key, so any change to the content or to a TTS parameter gives a
        // different name.
        String md5 = StringEncoder.stringMd5(key);
        return md5 + ".wav";
    }

    /**
     * 文件是否已存在
     */
    public final boolean ttsFileExists(InputBean inputBean, String content) {
        // Looks up the hashed name under the same cacheDir used for synthesis output.
        String ttsFilePath = VideoEditOptions.getResAbsolutePath(cacheDir, getTtsFileName(inputBean, content));
        File ttsFile = new File(ttsFilePath);
        return ttsFile.exists();
    }

    public final boolean needsSynthesis(InputBean inputBean, String text) {
        // tts合成
        if (TextUtils.isEmpty(inputBean.ttsPath) || TextUtils.isEmpty(text)) {
            // With no ttsPath or no text there is nothing to synthesize, so the input is passed on
            // as is.
            return false;
        }
        return !ttsFileExists(inputBean, text);
    }
}
