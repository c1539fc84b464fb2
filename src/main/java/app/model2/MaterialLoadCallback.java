/*
 * Deprecated plain holder of public fields: two file locations, two double sizes and two boolean
 * load flags.
 */
package app.model2;

import java.io.File;

@Deprecated
public class MaterialLoadCallback {
    /**
     * 素材文件路径
     */
    public File materialDir;
    /**
     * 字体文件路径
     */
    public File libFontFile;

    public double materialSize;
    public double libFontSize;
    public boolean needLoadSDKMaterial;
    public boolean needLoadLibFont;
}
