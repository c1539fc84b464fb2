/*
 * Reads an effect's JSON config and returns the paths of the music files it lists. The file is
 * read whole as UTF-8, then filter_list[0].ext_data.musicFiles is walked, with each name resolved
 * in the config file's own directory. Null comes back for a null or missing path, an absent
 * musicFiles key, fewer than three entries, or a read or parse error; parse errors are also logged
 * with the path.
 */
package com.bi.minivideo.main.camera.edit.utils;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectMusicPathUtil {
    /**
     *
     * @param effectPath 特效的配置文件路径，type是json
     */
    public static String[] parseMagicAudioPaths(String effectPath) {
        if(effectPath == null){
            return null;
        }
        File effectFile = new File(effectPath);
        if(!effectFile.exists()){
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(effectPath);
            // The buffer is sized by available() and filled with a single read, so the whole
            // config becomes one UTF-8 string.
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            String result = new String(data, "UTF-8");
            JSONObject rootObject = new JSONObject(result);
            JSONArray filterListObject = rootObject.getJSONArray("filter_list");
            if (filterListObject != null) {
                // Only the first filter_list entry is consulted; any later entries are ignored.
                JSONObject ext_data = filterListObject.getJSONObject(0).getJSONObject("ext_data");
                if (ext_data != null) {
                    if(!ext_data.has("musicFiles")){
                        return null;
                    }
                    JSONArray jsonArray = ext_data.getJSONArray("musicFiles");
                    //解析得到音乐的名字
                    if (jsonArray != null) {
                        ArrayList<String> musicArray = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            File musicFile = new File(effectFile.getParent() + "/" + jsonArray.getString(i));
                            //判断音乐是否存在
                            if (musicFile.exists() && musicFile.isFile()) {
                                //存在则加载音乐path
                                musicArray.add(musicFile.getPath());
                            } else {
                                // A missing or non-regular file leaves an empty string in its
                                // slot, which keeps result indexes aligned with musicFiles; e.g.
                                // [a.mp3, b.mp3, c.mp3] with b absent gives [dir/a.mp3, "",
                                // dir/c.mp3].
                                musicArray.add("");
                            }
                        }
                        // Two or fewer entries, empty slots included, yield null, so callers get
                        // an array only when at least three slots exist.
                        if(musicArray.size()<= 2){
                            return null;
                        }else {
                            return musicArray.toArray(new String[musicArray.size()]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            MLog.error("EffectPreHandleUtils","getMagicAudioPaths effectPath="+effectPath);
            e.printStackTrace();
        }
        return null;
    }

}
