// Stand-in for the media SDK's AR game engine controller (native) that the camera preview view
// hands its size and touches to. No AR game runs here: the size is kept and no touch is consumed.
package argame;

import android.view.MotionEvent;

public class ArGameController {
    private static final ArGameController INSTANCE = new ArGameController();

    private int width;
    private int height;

    public static ArGameController getInstance() {
        return INSTANCE;
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
