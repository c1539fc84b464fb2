package app.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast that always shows centered for the long duration, whatever was set before show().
 */
public class CenterToast extends Toast {

    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     */
    protected CenterToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Applied on every show(), so duration and gravity set earlier by callers are overwritten.
        setDuration(Toast.LENGTH_LONG);
        setGravity(Gravity.CENTER, 0, 0);
        super.show();
    }
}
