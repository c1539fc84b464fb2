/*
 * Holds one parsed web-download command for a Lua template component: the action, the file type,
 * the save target and the key used for global replacement. parseWebCMD builds it from the raw cmd
 * map. It rewrites a bare "getBitmapData" into an image download and rejects other actions or
 * types by returning null. Callers attach the fetched file later through setSrcFile.
 * getEffectTypeFileName derives a local name from the key and the file type.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class WebCMD implements Serializable {

    /**
     * Lua Download Web File ACTION.
     */
    public static final String ACTION_GET_WEB_DATA = "getWebData";
    // Supported File Type
    public static final String FILE_TYPE_IMAGE = "image/png";
    public static final String FILE_TYPE_OF_EFFECT = "effect_base64/ofeffect";
    public static final String FILE_TYPE_LUA = "lua_base64/lua";
    public static final String FILE_TYPE_TEXT = "text_UTF8/txt";
    private static final int TYPE_GLOBAL_REPLACE_FLAG = 1;
    private String action;
    private String saveToFile;
    @FileTypeMarker
    private String fileType;
    private String effectTypeKey;

    private File srcFile;
    private int globalReplaceEnable;

    /**
     * Both comparisons ignore case, and equalsIgnoreCase(null) is false, so a missing action or
     * fileType fails the check.
     */
    private static boolean checkWebIconDataValid(WebCMD cmd) {
        return null != cmd && ACTION_GET_WEB_DATA.equalsIgnoreCase(cmd.action)
                && (FILE_TYPE_IMAGE.equalsIgnoreCase(cmd.fileType)
                || FILE_TYPE_OF_EFFECT.equalsIgnoreCase(cmd.fileType)
                || FILE_TYPE_LUA.equalsIgnoreCase(cmd.fileType)
                || FILE_TYPE_TEXT.equalsIgnoreCase(cmd.fileType));
    }

    /**
     * Reads the raw map decoded from the template JSON. A non-String value under a text key, or a
     * non-Number under globalReplaceEnable, throws ClassCastException.
     */
    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public static WebCMD parseWebCMD(Map<String, Object> cmd) {
        WebCMD webCMD = new WebCMD();
        webCMD.action = (String) cmd.get("action");
        webCMD.saveToFile = (String) cmd.get("saveToFile");
        webCMD.fileType = (String) cmd.get("fileType");
        webCMD.effectTypeKey = (String) cmd.get("effectTypeKey");
        // -1 marks the key as absent, which is different from an explicit 0 or 1; reading it
        // through Number accepts any numeric boxing, so 1.0 becomes 1.
        webCMD.globalReplaceEnable = cmd.containsKey("globalReplaceEnable") ? ((Number) cmd.get("globalReplaceEnable")).intValue() : -1;

        // Check Data For Valid
        if ("getBitmapData".equals(webCMD.action) && webCMD.globalReplaceEnable == -1) {
            // Icon Replace
            webCMD.action = ACTION_GET_WEB_DATA;
            webCMD.fileType = FILE_TYPE_IMAGE;
            // With this key and the image type, getEffectTypeFileName yields "default.png".
            webCMD.effectTypeKey = "default"; // Default Key
            webCMD.globalReplaceEnable = TYPE_GLOBAL_REPLACE_FLAG;
        } else if (!checkWebIconDataValid(webCMD)) {
            MLog.error("WebCMD", "Action %s or fileType %s Invalid!",
                    webCMD.action, webCMD.fileType);
            return null;
        }
        MLog.info("LuaUI", "Web CMD: " + cmd);
        return webCMD;
    }

    public String getSaveToFile() {
        return saveToFile;
    }

    public String getEffectTypeFileName() {
        // The extension is the text after the first '/', for example key "sticker" with
        // "effect_base64/ofeffect" gives "sticker.ofeffect"; with no '/', indexOf gives -1, so the
        // whole type is used, and a null key prints as "null".
        return String.format(Locale.US, "%s.%s", effectTypeKey, fileType.substring(fileType.indexOf('/') + 1));
    }

    public String getEffectTypeKey() {
        return effectTypeKey;
    }

    @FileTypeMarker
    public String getFileType() {
        return fileType;
    }

    public File getSrcFile() {
        return srcFile;
    }

    public void setSrcFile(File srcFile) {
        this.srcFile = srcFile;
    }

    public boolean isGlobalReplaceCMD() {
        // endsWith is case-sensitive and is true for "getWebData" or any suffix of it, so an
        // action stored as "GETWEBDATA", which parseWebCMD accepts, gives false here; a null
        // action throws.
        return ACTION_GET_WEB_DATA.endsWith(action) && globalReplaceEnable == TYPE_GLOBAL_REPLACE_FLAG;
    }

    @Override
    public String toString() {
        return "WebCMD{" +
                "action='" + action + '\'' +
                ", saveToFile='" + saveToFile + '\'' +
                ", fileType='" + fileType + '\'' +
                ", effectTypeKey='" + effectTypeKey + '\'' +
                ", globalReplaceEnable=" + globalReplaceEnable +
                '}';
    }

    public @interface FileTypeMarker {
    }
}
