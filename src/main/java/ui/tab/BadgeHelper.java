/*
 * Sizes and fills a MsgView badge for a message count. A count of zero or less shows a 5 dp dot,
 * one digit shows an 18 dp circle, two digits show a padded pill that wraps its width, and
 * anything larger shows "99+".
 */
package ui.tab;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class BadgeHelper {

    public static void setBadgeCount(MsgView msgView, int count) {
        if (null == msgView) {
            return;
        }
        // The badge must sit in a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        if (count <= 0) {
            msgView.setStrokeWidth(0);
            msgView.setText("");
            // dp values are multiplied by density, so at density 3.0 the dot is 15 px; stroke and
            // text are cleared so only a dot shows.
            layout.width = (int)(dm.density * 5f);
            layout.height = (int)(dm.density * 5f);
            msgView.setLayoutParams(layout);
        } else {
            layout.height = (int)(dm.density * 18f);
            if (count > 0 && count < 10) {//单独处理位数为1的
                layout.width = (int)(dm.density * 18f);
                msgView.setText(count + "");
            } else if (count > 9 && count < 100) {
                layout.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int)(dm.density * 6f), 0, (int)(dm.density * 6f), 0);
                msgView.setText(count + "");
            } else {
                // Any count of 100 or more displays "99+".
                layout.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int)(dm.density * 6f), 0, (int)(dm.density * 6f), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(layout);
        }
    }
}
