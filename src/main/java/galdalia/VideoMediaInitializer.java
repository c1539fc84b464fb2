/*
 * Runs one-time startup for the video features. It installs InitializeManager.INSTANCE as the
 * shared Initializable and initializes that instance if it is not yet initialized. It then calls
 * BrickFactory.init and finally queues LocalVideoAccessor setup on a background executor. A public
 * static flag makes repeated calls return without doing anything.
 */
package galdalia;

import android.content.Context;

import app.init2.Initializable;

import com.bi.minivideo.laucher.InitializeManager;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.log.Logger;

import yang.brickfw.BrickFactory;

public class VideoMediaInitializer {

    public static boolean initialized = false;

    public static void initialize(Context context) {
        if (!initialized) {
            // The flag is set before any of the steps below, so a later call returns at once even
            // if one of those steps threw.
            initialized = true;
            Initializable.InitializableHolder.setInstance(InitializeManager.INSTANCE);
            // The isInitialized check keeps the manager's own initialize from running twice when
            // some other code already started it.
            if (!Initializable.InitializableHolder.getInstance().isInitialized()) {
                Initializable.InitializableHolder.getInstance().initialize();
            }

            BrickFactory.init();

            scheduleInit();
        }
    }

    public  static void scheduleInit(){
        // The accessor is created on a background task, so initialize returns before that work
        // finishes.
        YYTaskExecutor.execute(() -> initLocalVideoAccessor());
    }

    public static void initLocalVideoAccessor(){
        Logger.i("VideoMediaManager","LocalVideoAccessor init Start");
        LocalVideoAccessor.getInstance();
        Logger.i("VideoMediaManager","LocalVideoAccessor init End");
    }

}
