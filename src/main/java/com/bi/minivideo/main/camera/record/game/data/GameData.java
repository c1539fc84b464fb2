/*
 * Models the HTTP response that lists game groups. code and message come from HttpResult, and data
 * is a list of DataBean groups. Each group carries its GameBean entries in emoticons and a raw
 * groupExpandJson string, which getExtendObj parses into a GroupExpandJson on demand.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.bi.basesdk.http.HttpResult;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import app.json.JsonUtils;

import java.util.List;

@DontProguardClass
public class GameData extends HttpResult<List<GameData.DataBean>> {

    @Override
    public String toString() {
        return "GameData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    @DontProguardClass
    public static class DataBean {

        public int id;
        public String name;
        public String thumb;
        public String selectedThumb;
        public String groupExpandJson;
        public List<GameBean> emoticons;

        private GroupExpandJson extendObj;

        /**
         * Follows the same rule as GameBean.getExpandJsonObj: an empty groupExpandJson returns a
         * new, uncached GroupExpandJson each time; otherwise the first parse is cached and reused
         * even if the string changes later.
         */
        public GroupExpandJson getExtendObj() {
            if (FP.empty(groupExpandJson)) {
                return new GroupExpandJson();
            }
            if (extendObj != null) {
                return extendObj;
            }
            extendObj = JsonUtils.fromJson(groupExpandJson, GroupExpandJson.class);
            return extendObj;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "groupExpandJson=" + groupExpandJson +
                    "\'selectedThumb='" + selectedThumb + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", emoticons=" + emoticons +
                    '}';
        }
    }
}
