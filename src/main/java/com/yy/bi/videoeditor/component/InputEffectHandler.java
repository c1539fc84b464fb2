/*
 * Applies a chosen dropdown option to an effect input, then passes the component on. It copies the
 * option's UI info file and its main resource over the paths the input bean declares, with both
 * paths resolved under rootDir. The UI info copy is best effort: a failure is only printed. A
 * failure of the main copy is reported and sent to onError, and the component is not passed on.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.util.FileCopyUtil;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class InputEffectHandler extends InputHandler<InputEffectComponent> {
    public Context appContext;
    public String rootDir;

    public InputEffectHandler(Context context, String rootDir) {
        this.appContext = context.getApplicationContext();
        this.rootDir = rootDir;
    }

    @Override
    public void handle(@NonNull InputEffectComponent component, ComponentCallback callback) {
        InputBean inputBean = component.getInputBean();
        InputBean.Dropdown dropdown = component.getDropdown();
        // With no dropdown chosen, nothing is copied and the chain goes on.
        if (dropdown == null) {
            passToNext(component, callback);
            return;
        }

        //copy ui info file
        try {
            File srcFile = new File(VideoEditOptions.getResAbsolutePath(rootDir, dropdown.uiinfoPath));
            File targetFile = new File(VideoEditOptions.getResAbsolutePath(rootDir, inputBean.uiinfoPath));
            FileCopyUtil.prepareFile(targetFile);
            FileUtils.copyFile(srcFile, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A failure here ends handling. An IOException maps to copy_fail1 and any other exception
        // to copy_fail2, and each is reported before onError.
        try {
            File srcFile = new File(VideoEditOptions.getResAbsolutePath(rootDir, dropdown.path));
            File targetFile = new File(VideoEditOptions.getResAbsolutePath(rootDir, inputBean.path));
            FileCopyUtil.prepareFile(targetFile);
            FileUtils.copyFile(srcFile, targetFile);
        } catch (IOException e) {
            VeServices.getInstance().getReport().report(e);
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_video_exception_copy_fail1), e));
            return;
        } catch (Exception e) {
            VeServices.getInstance().getReport().report(e);
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_editor_video_exception_copy_fail2), e));
            return;
        }
        passToNext(component, callback);
    }

}
