package com.melvirex.vfly.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message as the style processors read it: from the JSON payload of a push (newBuilder(String))
 * or from the string extras of a notification tap / data message (newBuilder(Map)). Builder setters
 * given after newBuilder override what the payload says.
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public long pushId;
    public long id;
    public long msgId;
    public String title;
    public String desc;
    public String action;
    public String yyPushSkipLink;
    public String channelType;
    public int channelId;
    /** 0 plain notification, 1 small picture, 2 picture with button, 3 expanded picture. */
    public int style;
    public MultiStyle multiStyle;
    /** 1: the notification goes to the default-importance channel. */
    public int stickyPush;
    /** -1: notifications are grouped by pushId. */
    public int pushGroup;
    /** 1: the notification stays until tapped. */
    public int ongoing;
    /** 1: built from a notification tap, 2: built from a data message. */
    public int from;
    public HashMap<String, String> extras = new HashMap<>();
    /** The raw JSON payload; null for messages built from a map. */
    public String data;

    /** The picture and button of the multi-style notification layouts. */
    public static class MultiStyle implements Serializable {
        private static final long serialVersionUID = 1L;
        public String pic;
        public String bigPic;
        public String btnText;
    }

    public static Builder newBuilder(String payload) {
        Builder builder = new Builder();
        builder.message.data = payload;
        JsonObject json = null;
        try {
            if (!TextUtils.isEmpty(payload)) {
                json = JsonParser.parseString(payload).getAsJsonObject();
            }
        } catch (Exception e) {
            json = null;
        }
        if (json != null) {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            builder.read(values);
            JsonElement extras = json.get("extras");
            if (extras != null && extras.isJsonObject()) {
                HashMap<String, String> extraValues = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : extras.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    extraValues.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                builder.message.extras = extraValues;
            }
        }
        return builder;
    }

    public static Builder newBuilder(Map<String, String> values) {
        Builder builder = new Builder();
        if (values != null) {
            builder.read(values);
            builder.message.extras = new HashMap<>(values);
        }
        return builder;
    }

    /**
     * Messages of one pushId share a notification; one without a pushId gets its own.
     */
    public int createNotificationId() {
        long key = pushId > 0 ? pushId : (msgId != 0 ? msgId : System.currentTimeMillis());
        return (int) (key ^ (key >>> 32));
    }

    /**
     * The extras of the notification's tap intent: the payload (so the tap goes back to the processor
     * that built it) or, for map-built messages, the map's values, plus the message's own fields.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        if (data != null) {
            bundle.putString("payload", data);
        }
        bundle.putString("msgid", String.valueOf(msgId));
        bundle.putString("pushId", String.valueOf(pushId));
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        bundle.putString("action", action);
        bundle.putString("yypushskiplink", yyPushSkipLink);
        bundle.putString("channelType", channelType);
        bundle.putInt("channelId", channelId);
        return bundle;
    }

    public static class Builder {
        private final PushMessage message = new PushMessage();

        private void read(Map<String, String> values) {
            message.pushId = toLong(values.get("pushId"));
            message.id = toLong(values.get("id"));
            message.msgId = toLong(values.containsKey("msgid") ? values.get("msgid") : values.get("msgId"));
            message.title = values.get("title");
            message.desc = values.get("desc");
            message.action = values.get("action");
            message.yyPushSkipLink = values.get("yypushskiplink");
            message.channelType = values.get("channelType");
            message.channelId = (int) toLong(values.get("channelId"));
            message.style = (int) toLong(values.get("style"));
            message.stickyPush = (int) toLong(values.get("stickyPush"));
            message.pushGroup = (int) toLong(values.get("pushGroup"));
            message.ongoing = (int) toLong(values.get("ongoing"));
            String multiStyle = values.get("multiStyle");
            if (!TextUtils.isEmpty(multiStyle)) {
                try {
                    JsonObject json = JsonParser.parseString(multiStyle).getAsJsonObject();
                    MultiStyle style = new MultiStyle();
                    style.pic = json.has("pic") ? json.get("pic").getAsString() : null;
                    style.bigPic = json.has("bigPic") ? json.get("bigPic").getAsString() : null;
                    style.btnText = json.has("btnText") ? json.get("btnText").getAsString() : null;
                    message.multiStyle = style;
                } catch (Exception e) {
                    message.multiStyle = null;
                }
            }
        }

        private static long toLong(String value) {
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The skip link of a YY push. */
        public Builder setYyPushSkipLink(String yyPushSkipLink) {
            message.yyPushSkipLink = yyPushSkipLink;
            return this;
        }

        /** The title. */
        public Builder setTitle(String title) {
            message.title = title;
            return this;
        }

        /** The description. */
        public Builder setDesc(String desc) {
            message.desc = desc;
            return this;
        }

        /** The push id the server reports by. */
        public Builder setPushId(long pushId) {
            message.pushId = pushId;
            return this;
        }

        /** The push channel's message id. */
        public Builder setMsgId(long msgId) {
            message.msgId = msgId;
            return this;
        }

        /** The channel that delivered the message (FCM, Xiaomi ...). */
        public Builder setChannelType(String channelType) {
            message.channelType = channelType;
            return this;
        }

        /** The notification style. */
        public Builder setStyle(int style) {
            message.style = style;
            return this;
        }

        /** Where the message was built: 1 a notification tap, 2 a data message. */
        public Builder setFrom(int from) {
            message.from = from;
            return this;
        }

        /** Builds the message. */
        public PushMessage build() {
            return message;
        }
    }
}
