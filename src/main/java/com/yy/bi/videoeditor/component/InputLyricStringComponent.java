/*
 * Lyric input whose value line shows the first entry of a lyric list. The list is loaded lazily
 * from a JSON file at baseDir plus the bean's path and parsed with a Gson TypeToken into OfLrcInfo
 * items. Tapping the title or the value opens InputLyricActivity with that list under
 * pickRequestCode. An OK result replaces the list, shows its first text and dispatches
 * deactivation.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.ui.InputLyricActivity;
import com.yy.bi.videoeditor.ui.bean.OfLrcInfo;
import com.yy.bi.videoeditor.utils.JsonUtils;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class InputLyricStringComponent extends BaseInputComponent {
    //输入框的View
    public View rootView;
    //输入框的标题
    public TextView titleView;
    //输入框的tip
    public TextView valueView;
    //存放歌词json的实体类
    public List<OfLrcInfo> lyricList = null;


    public InputLyricStringComponent(@NonNull Context context, @NonNull ViewGroup parent, int inputType) {
        super(context, parent, inputType);
    }

    /**
     * 跳转到选择歌词
     */
    private void onValueClick(View view) {
        openLyricEditor();
    }

    private void onTitleClick(View view) {
        openLyricEditor();
    }

    /**
     * Reads the file only while the cache is null, so a failed load is retried on the next call.
     * Lines are joined without separators, which JSON parsing tolerates. The path is plain string
     * concatenation, so baseDir and path must supply the separator between them. I/O errors are
     * logged and leave null.
     */
    public List<OfLrcInfo> loadLyrics() {
        if (null == lyricList) {
            final String jsonPath = getBaseDir() + getBean().path;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(jsonPath)))) {
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Type collectionType = new TypeToken<List<OfLrcInfo>>() {}.getType();
                lyricList = JsonUtils.parseJsonType(sb.toString(), collectionType);

            } catch (FileNotFoundException e) {
                Logger.error("InputLyricStringComponent", "getLyricList fail", e);
            } catch (IOException e) {
                Logger.error("InputLyricStringComponent", "getLyricList fail(1)", e);
            }
        }
        return lyricList;
    }

    public final void openLyricEditor() {
        // Opens nothing if the lyrics cannot be loaded; the second loadLyrics call returns the
        // cached list.
        if (loadLyrics() == null) return;
        InputLyricActivity.launch(getHostFragment(), getBean(), loadLyrics(), pickRequestCode,
                this.titleKey, this.tipsKey, getBaseDir());
    }

    public final void onLyricsChosen(List<OfLrcInfo> lyric) {
        //更新歌词到界面
        if (null == lyric) {
            valueView.setText("");
            return;
        } else {
            lyricList = lyric;
        }
        if (lyricList != null && lyricList.size() > 0) {
            valueView.setText(lyricList.get(0).text);
        }
        dispatchDeactivate();
    }

    @Override
    public boolean validate(boolean showToast) {
        return true;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindBean(@NonNull InputBean bean) {
        titleView.setText(bean.title);
        // The tips appear as a hint, so they show only while the value text is empty.
        valueView.setHint(bean.tips);


        // Shows the file's first lyric line as the initial value when the list loaded and is
        // non-empty.
        loadLyrics();
        if (lyricList != null && lyricList.size() > 0) {
            valueView.setText(lyricList.get(0).text);
        }
    }

    @Override
    public void setupListeners(@NonNull Context context) {

        valueView.setOnClickListener(this::onValueClick);
        titleView.setOnClickListener(this::onTitleClick);
    }

    @Override
    public void createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        rootView = inflater.inflate(R.layout.video_editor_input_lyric, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_et);
    }

    public String getPlaceholder() {
        return "";
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        // Results for either of this component's codes count as handled, including a crop-code
        // result that triggers no action and a pick that was not OK.
        if (requestCode != pickRequestCode && requestCode != cropRequestCode) {
            return false;
        }

        if (requestCode == pickRequestCode) {
            //Pick Lyric
            if (resultCode == Activity.RESULT_OK) {
                onLyricsChosen(InputLyricActivity.getResultLyrics(dataIntent));
            }
        }
        return true;
    }

}
