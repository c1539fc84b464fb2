package effectparams;

import android.text.TextUtils;

import com.yy.bi.videoeditor.pojo.InputBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.log.Logger;

/**
 * Places a session's input files into the effect folder the effect reads them from.
 */
public class EffectFileHelper {

    private static final String TAG = "EffectFileHelper";

    /**
     * The file in effectDir that the effect's picture input is read from: the path of the first
     * image-like input. Null when the effect has no such input.
     */
    public String resolveInputPath(String effectDir, List<InputBean> inputList) {
        if (effectDir == null || inputList == null) {
            return null;
        }
        for (InputBean inputBean : inputList) {
            if (inputBean == null || TextUtils.isEmpty(inputBean.path)) {
                continue;
            }
            if (InputBean.TYPE_IMAGE.equals(inputBean.type)
                    || InputBean.TYPE_SEGMENT_IMAGE.equals(inputBean.type)
                    || InputBean.TYPE_HEAD_SEGMENT_IMAGE.equals(inputBean.type)
                    || InputBean.TYPE_CAT_DOG_SEGMENT_IMAGE.equals(inputBean.type)) {
                return new File(effectDir, inputBean.path).getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Copies srcPath over dstPath, making dstPath's folder when missing. False when it fails.
     */
    public boolean copyFile(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return false;
        }
        File src = new File(srcPath);
        File dst = new File(dstPath);
        if (!src.exists()) {
            Logger.error(TAG, "copyFile " + srcPath + " is not exists");
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "copyFile " + srcPath + " -> " + dstPath + " failed: " + e.getMessage());
            return false;
        }
    }
}
