/*
 * Carries what fillExtInfo found in an unpacked sticker folder: the config folder or game file,
 * background music, voice-effect config and example audio, plus the sticker itself.
 */
package com.bi.minivideo.main.expression;

public class ExpressionExtInfo {
    public String filePath;
    public String voicePath;
    public String changeVoicePath;
    public String changeVoiceExPath;
    public ExpressionInfo expressionInfo;

    @Override
    public String toString() {
        return "ExpressionExtInfo={" +
                "filePath=" + filePath +
                ", voicePath=" + voicePath +
                ", changeVoicePath=" + changeVoicePath +
                ".changeVoiceExPath=" + changeVoiceExPath +
                "}";
    }
}
