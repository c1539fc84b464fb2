/*
 * Copies the music the user picked into the template's music resource, first rewriting the
 * template's lyric file when the clear option is visible. The lyric step writes either converted
 * lyrics, offset by the chosen clip's start, or an empty JSON array, and only logs its I/O errors.
 * A failed music copy reports through cb.onError and ends the step; after a good copy, templates
 * with autoSegmenting get a beat analysis whose segment times are written as JSON before the
 * component is passed on, and other templates are passed on at once.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dralavo.audioanalyzer.AudioAnalyzer;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;
import com.yy.bi.videoeditor.utils.FileUtils;

import app.log.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputMusicHandler extends InputHandler<InputMusicComponent> {
    public Context appContext;
    public String workDir;

    public InputMusicHandler(Context context, String workDir) {
        this.appContext = context.getApplicationContext();
        this.workDir = workDir;
    }

    @Override
    public void handle(@NonNull final InputMusicComponent component, final ComponentCallback cb) {
        final InputBean inputBean = component.getInputBean();
        String musicPath = component.getMusicPath();
        String lyricOld = component.getLyricText();
        // No picked music leaves the template's own track and lyrics untouched.
        if (musicPath == null)
        {
            passToNext(component, cb);
            return;
        }

        Logger.info("InputMusicHandler", "inputPath=" + musicPath);
        File musicFrom = new File(VideoEditOptions.getResAbsolutePath(workDir, inputBean.path));
        if (component.isClearVisible()) {
            // lyricOld is read as the path of a lyric file (lyricTo); the converted JSON goes into
            // the template's lyric file (lyricFrom).
            if (!TextUtils.isEmpty(lyricOld)) {  // 歌词不为空
                try {
                    MusicBean musicBean = component.getMusicBean();

                    File lyricFrom = new File(inputBean.getMusicLyric(workDir));
                    File lyricTo = new File(lyricOld);

                    try (FileOutputStream outputStream = new FileOutputStream(lyricFrom)) {
                        // Opening the stream has already created lyricFrom, so this branch in
                        // effect turns on whether the file at lyricTo exists; if not, "[]" is
                        // written.
                        if (lyricTo.exists() && lyricFrom.exists()) {
                            String filedData;
                            // The offset is the picked music's clipStartTime, or 0 when there is
                            // no MusicBean, so lyric timings are shifted by where the chosen clip
                            // starts.
                            int offsetTime = (musicBean != null ? musicBean.clipStartTime : 0);
                            filedData = OrangeFilterUtil.lyricsToJson(lyricTo.getPath(),
                                    offsetTime, inputBean.autoWrapLength);
                            outputStream.write(filedData.getBytes());
                        } else {
                            outputStream.write("[]".getBytes());
                        }
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    Logger.error("InputMusicHandler", "copy lyric fail", e);
                }
            } else {    // 歌词为空
                File lyricFrom = new File(inputBean.getMusicLyric(workDir));
                // Without lyrics the template's lyric file is blanked to an empty array only if it
                // already exists; no file is created.
                if (lyricFrom.exists()) {
                    try (FileOutputStream outputStream = new FileOutputStream(lyricFrom)) {
                        outputStream.write("[]".getBytes());
                        outputStream.flush();
                    } catch (IOException e) {
                        Logger.error("InputMusicHandler", "copy lyric fail", e);
                    }
                }
            }
        }


        // Copy failure reports onError and stops this step.
        FileCopyUtil.prepareFile(musicFrom);
        // Declared outside the try so the finally block can close whichever stream was opened,
        // including when opening the input fails after the output was created.
        FileOutputStream out = null;
        FileInputStream in = null;
        try {
            out = new FileOutputStream(musicFrom);
            in = new FileInputStream(musicPath);
            FileUtils.copyStream(in, out);
        } catch (FileNotFoundException e) {
            // Each failure goes to the report service before the callback, with suffixes (1) to
            // (3) separating a missing file, another I/O error and any other exception.
            VeServices.getInstance().getReport().report(e);
            cb.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_copy_music_error) + "(1)", e));
            return;
        } catch (IOException e) {
            VeServices.getInstance().getReport().report(e);
            cb.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_copy_music_error) + "(2)", e));
            return;
        } catch (Exception e) {
            VeServices.getInstance().getReport().report(e);
            cb.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_copy_music_error) + "(3)", e));
            return;
        } finally {
            FileCopyUtil.closeQuietly(out);
            FileCopyUtil.closeQuietly(in);
        }

        if (inputBean.autoSegmenting){
            String musicSegmentFilePath = inputBean.getMusicSegmentFilePath(workDir);

            // The analysis runs on component.getPickedMusicPath(), not on the musicPath copied
            // above.
            AudioAnalyzer.Companion.divideAudioByRhythm(component.getPickedMusicPath(), new AudioAnalyzer.RhythmListener() {
                @Override
                public void onRhythmDetected(@NotNull ArrayList<Float> list) {
                    JSONObject jsonObject = new JSONObject();

                    try {
                        // The detected times are stored under one key, e.g. a list 0.5, 1.2
                        // becomes {"segments":[0.5,1.2]}.
                        jsonObject.put("segments",new JSONArray(list));

                        writeJsonFileOrThrow(jsonObject, musicSegmentFilePath);

                        // passToNext is called only after the segments file is written; on JSON
                        // failure the chain is never continued.
                        passToNext(component, cb);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        VeServices.getInstance().getReport().report(e);
                        cb.onError(component, new VideoEditException("write music segments fail", e));
                    }


                }

                @Override
                public void onFailed(@NotNull String s) {
                    Logger.warn("InputMusicHandler", "divideAudioByRhythm fail", s);
                    // The analyzer's message is both in the exception text and wrapped as its
                    // cause; the chain stops here.
                    cb.onError(component, new VideoEditException("divideAudioByRhythm fail: " + s, new Exception(s)));

                }
            });
        } else {
            passToNext(component, cb);
        }
    }

    private void writeJsonFileOrThrow(JSONObject jsonObject, String path) throws IOException {
        File file = new File(path);
        // FileWriter creates or truncates the file, and try-with-resources closes the writer even
        // when write throws; the IOException reaches onRhythmDetected, which reports it.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(jsonObject.toString());
        }
    }

}
