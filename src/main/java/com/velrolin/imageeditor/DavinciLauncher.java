/*
 * Bridges the app to the Davinci image editor library. launch fills a DavinciOption with this
 * app's implementation classes for segmentation, statistics, image picking, the editor service,
 * dialogs, logging and ads. It also sets the theme, debug flag and watermark, then starts the
 * editor. getResult reads what the editor returned from the result Intent.
 */
package com.velrolin.imageeditor;

import android.content.Context;
import android.content.Intent;

import com.ai.fly.R;

import com.dralavo.commonutil.util.TestAddressPrefs;
import com.dralavo.davinci.DavinciOption;
import com.dralavo.davinci.DavinciResult;

public class DavinciLauncher {

    public static DavinciResult getResult(Intent data) {
        return com.dralavo.davinci.DavinciLauncher.Companion.getResultFromIntent(data);
    }

    public static void launch(Context context, Intent intent) {
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(SegmentationImpl.class);
        option.setStatisticClass(StatisticImpl.class);
        option.setImagePicker(ImagePickerImpl.class);
        option.setIntent(intent);
        // Debug mode follows whether the app is set to a test address.
        option.setDebug(TestAddressPrefs.isTestAddress());
        option.setDavinciService(ImageEditorApiImpl.class);
        option.setActivityThemeStyle(R.style.DeAppTheme);
        option.setDialogFactory(DavinciDialogFactory.class);
        option.setDavinciLog(DavinciLog.class);

        option.setFinishActivityWhenCompleted(true);
        // 左下角水印
        option.setUseWatermark(true);
        option.setWatermarkUri("android.resource://" + context.getPackageName() + "/"
                + R.drawable.ic_image_editor_watermark);
        option.setDavinciAd(DavinciAd.class);

        com.dralavo.davinci.DavinciLauncher.launch(context, option);
        // This is only a request, and the runtime may skip the collection.
        Runtime.getRuntime().gc();
    }

}
