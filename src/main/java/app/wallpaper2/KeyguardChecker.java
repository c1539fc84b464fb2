/*
 * Reads the keyguard lock state by using reflection on WindowManagerGlobal to reach the window
 * manager service, and only on API 27 and below. Both methods repeat the same lookup. On newer
 * releases, and on any thrown error, both return false, so a false from either method does not
 * prove the opposite state.
 */
package app.wallpaper2;

import android.os.Build;
import android.util.Log;
import android.view.IWindowManager;

import java.lang.reflect.Method;

public class KeyguardChecker {

    // Reads the keyguard state through the hidden window manager service
    public static boolean isKeyguardLocked() {
        // Above API 27 the reflective lookup is skipped entirely and false is returned.
        if (Build.VERSION.SDK_INT <= 27) {
            boolean keyguardLocked;
            try {
                Class mClass = Class.forName("android.view.WindowManagerGlobal");
                Method getWindowManagerService = mClass.getMethod("getWindowManagerService");

                // getWindowManagerService is static, so invoke ignores the class object passed as
                // the receiver.
                IWindowManager mIWindowManager = (IWindowManager) getWindowManagerService.invoke(mClass);
                Log.d("isKeyguardLocked() = ", "mIWindowManager.isKeyguardLocked() = " + mIWindowManager.isKeyguardLocked());
                keyguardLocked = mIWindowManager.isKeyguardLocked();
            } catch (Throwable e) {
                e.printStackTrace();
                // Catches a missing class or method as well as failures of the service call
                // itself.
                return false;
            }
            return keyguardLocked;
        } else {
            return false;
        }

    }

    public static boolean isScreenUnlocked() {
        if (Build.VERSION.SDK_INT <= 27) {
            boolean keyguardLocked;
            try {
                Class mClass = Class.forName("android.view.WindowManagerGlobal");
                Method getWindowManagerService = mClass.getMethod("getWindowManagerService");

                IWindowManager mIWindowManager = (IWindowManager) getWindowManagerService.invoke(mClass);
                Log.d("isKeyguardLocked() = ", "mIWindowManager.isKeyguardLocked() = " + mIWindowManager.isKeyguardLocked());

                Log.e("ScreenReceiver", "!mIWindowManager.isKeyguardLocked()："+(!mIWindowManager.isKeyguardLocked()));
                keyguardLocked = mIWindowManager.isKeyguardLocked();
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            // Only this successful path is inverted; the catch and the newer-API branch still
            // return false.
            return !keyguardLocked;
        } else {
            return false;
        }

    }
}
