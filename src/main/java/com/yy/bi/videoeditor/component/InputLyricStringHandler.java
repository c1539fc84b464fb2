/*
 * Saves lyric input for the template. When the user supplied lyric text, the component's lyric
 * data is serialized to JSON and written over the template file at the input's path; the text
 * itself is only checked for null. The chain continues whether or not the write succeeded.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.utils.JsonUtils;

import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理歌词文件
 */
public class InputLyricStringHandler extends InputHandler<InputLyricStringComponent> {

    public Context appContext;
    public String resDir;

    public InputLyricStringHandler(Context appContext, String resDir) {
        this.appContext = appContext.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    public void handle(@NonNull InputLyricStringComponent component, ComponentCallback callback) {
        InputBean item = component.getInputBean();
        String inputString = component.getLyricText();
        // Resolved before the null check, but only used when there is input to save.
        String resFile = VideoEditOptions.getResAbsolutePath(resDir, item.path);
        // 用户未输入内容
        if (inputString == null) {
            Logger.i("VideoEditorAPI", "InputStringHandler " + "用户没输入内容");
            passToNext(component, callback);
            return;
        }

        String json = JsonUtils.toJson(component.getLyricData());
        // A write failure is only logged and reported, and the chain still continues. If write
        // throws, the stream is still closed.
        try (FileOutputStream outStream = new FileOutputStream(new File(resFile))) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outStream.write(json.getBytes());
        } catch (IOException e) {
            VeServices.getInstance().getReport().reportError(e);
            Logger.warn("InputLyricStringHandler", "handleBySelf save json fail", e);
        }
        passToNext(component, callback);
    }
}
