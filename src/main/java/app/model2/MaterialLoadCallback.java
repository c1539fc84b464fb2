package app.model2;

import java.io.File;

@Deprecated
public class MaterialLoadCallback {
    /**
     * 源文件路径
     */
    public File sourceFile;
    /**
     * 目标文件路径
     */
    public File targetFile;

    /**
     * Size and flags have no unit or range check; all start at zero or false.
     */
    public double width;
    public double height;
    public boolean hidden;
    public boolean selected;
}
