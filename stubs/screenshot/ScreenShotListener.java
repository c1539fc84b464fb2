// Stand-in for the media SDK's (ymr) screenshot callback of the player view: hands back the
// current picture of the view, scaled.
package screenshot;

import android.graphics.Bitmap;

public interface ScreenShotListener {
    void onScreenShot(Bitmap bitmap);
}
