/*
 * Replaces template text with the user's string. Null input passes the component on untouched. For
 * multiline inputs the string may be wrapped first. When the input lists keys, the template's JSON
 * file is read, passed with the string to KeyReplacer, and the result is written back. A read or
 * replace failure reports an error to the callback and ends handling of this component without
 * passing it on.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.util.KeyReplacer;
import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.TextWrapUtils;

import app.log.Logger;

import java.util.List;

/**
 * 处理文字替换
 */
public class InputStringHandler extends InputHandler<InputStringComponent> {

    public Context appContext;
    public String resDir;

    public InputStringHandler(Context appContext, String resDir) {
        this.appContext = appContext.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    public void handle(@NonNull InputStringComponent component, ComponentCallback callback) {
        InputBean item = component.getInputBean();
        String inputString = component.getInputString();
        String resFile = VideoEditOptions.getResAbsolutePath(resDir, item.path);
        // 用户未输入内容
        if (inputString == null) {
            Logger.i("VideoEditorAPI", "InputStringHandler " + "用户没输入内容");
            passToNext(component, callback);
            return;
        }

        // Wrapping needs all three: multiline equal to 1, a positive limit, and text longer than
        // that limit. E.g. with autoWrapLength 10, a 15-character string is wrapped, while a
        // 10-character one is left alone.
        if (item.multiline == 1 && item.autoWrapLength > 0 && inputString.length() > item.autoWrapLength) {
            inputString = TextWrapUtils.instance.wrap(inputString, item.autoWrapLength);
        }

        // Without keys the template file is neither read nor written.
        if (item.keys != null && item.keys.size() > 0) {
            String jsonText = FileUtils.readAsString(resFile);
            if (null == jsonText) {
                // Can not read json text
                callback.onError(component, new VideoEditException(
                        String.format(appContext.getString(R.string.video_editor_read_file_error), resFile), "InputStringHandler Can not read file." + resFile));
                return;
            }
            try {
                final Gson gson = new Gson();
                final JsonParser parser = new JsonParser();
                // The keys list is serialized to JSON and parsed back, so KeyReplacer receives it
                // as a Gson JsonArray.
                String itemsJson = gson.toJson(item.keys, List.class);
                JsonArray items = parser.parse(itemsJson).getAsJsonArray();
                JsonElement jsonElement = parser.parse(jsonText);
                jsonElement = KeyReplacer.replace(inputString, jsonElement, items);
                // The file is overwritten only after parsing and replacing succeed; a failure
                // before this line leaves it as it was.
                FileUtils.writeString(resFile, gson.toJson(jsonElement));
            } catch (Exception ex) {
                VeServices.getInstance().getReport().reportError(ex);
                callback.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_replace_word_fail), ex));
                return;
            }
        }
        passToNext(component, callback);
    }
}
