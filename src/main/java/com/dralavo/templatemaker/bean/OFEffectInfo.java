/*
 * Reads a JSON file into an object that holds only the ofversion string.
 */
package com.dralavo.templatemaker.bean;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

public class OFEffectInfo {
    public String ofversion;

    public static OFEffectInfo fromFile(@NotNull File file) {
        // The reader uses the platform default charset. Any failure, such as a missing file or bad
        // JSON, is printed and yields null, so callers must check for null.
        try (InputStreamReader is = new InputStreamReader(new FileInputStream(file))) {
            return new Gson().fromJson(is, OFEffectInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
