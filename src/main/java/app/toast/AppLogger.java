/*
 * Shows short messages through one shared Toast whose custom layout holds a TextView. The
 * short-show methods call ensureToast first, which builds the Toast once. Later calls reuse it, so
 * each message overwrites the text of the same toast before show runs again. showStringResShort
 * and showStringShort behave the same as showResShort and showTextShort.
 */
package app.toast;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.commonui.R;

public class AppLogger {


    public static Toast toast;
    public static TextView toastText;

    /**
     * Inflates the toast layout only on the first call. The Toast and its TextView then stay in
     * the static fields for later calls.
     */
    public static void ensureToast() {
        if (toast == null) {
            Handler handler = new Handler(Looper.getMainLooper());

            toast = new Toast(RuntimeContext.getContext());
            View view = LayoutInflater.from(RuntimeContext.getContext()).inflate(R.layout.app_toast_layout, null);
            toastText = view.findViewById(R.id.toast_text_tv);

            toast.setView(view);
        }
    }


    public static void showResShort(@StringRes int res) {
        ensureToast();
        showResWithDuration(res, Toast.LENGTH_SHORT);
    }

    public static void showTextShort(String text) {
        ensureToast();
        showTextWithDuration(text, Toast.LENGTH_SHORT);
    }


    /**
     * Expects ensureToast to have run. If this is called first, toast and toastText are still
     * null.
     */
    public static void showResWithDuration(@StringRes int res, int duration) {
        toastText.setText(res);

        toast.setDuration(duration);
        toast.show();
    }

    public static void showTextWithDuration(String text, int duration) {
        toastText.setText(text);

        toast.setDuration(duration);
        toast.show();
    }


    public static void showStringResShort(@StringRes int res) {
        ensureToast();
        showResWithDuration(res, Toast.LENGTH_SHORT);
    }

    public static void showStringShort(String text) {
        ensureToast();
        showTextWithDuration(text, Toast.LENGTH_SHORT);
    }
}
