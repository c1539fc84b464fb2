/*
 * Reads an OFEffectInfo from a JSON file through JsonUtils.
 */
package com.ai.material.pro.bean;

import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

public class OFEffectInfo {
    public String ofversion;

    /**
     * Returns null after printing the stack trace if opening, reading or parsing fails;
     * try-with-resources closes the reader on both paths.
     */
    public static OFEffectInfo fromFile(@NotNull File file) {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file))) {
            return JsonUtils.parseJsonReader(reader, OFEffectInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
