/*
 * Guesses whether the system notification background is dark by finding the text color the
 * platform uses for a notification title. It builds a throwaway notification, renders or inflates
 * its standard content view, and reads the color of the title TextView. When the platform title id
 * is missing, it walks the view tree with iteratorView instead. isDarkNotificationBar then treats
 * a title color far from black as light text on a dark bar.
 */
package com.yy.pushsvc.template;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.yy.pushsvc.core.log.PushLog;

import java.util.ArrayList;
import java.util.List;

public class NoficationBar {
    private static final double COLOR_THRESHOLD = 180.0D;
    /**
     * Written only by the Filter in getNotificationColorInternal. If no TextView there shows
     * DUMMY_TITLE, the value left by an earlier call is returned, which is 0 on the first call.
     */
    private int titleColor;
    private static String DUMMY_TITLE = "DUMMY_TITLE";
    private static final String TAG = "NoficationBar";

    public NoficationBar() {
    }

    /**
     * Used when the context is an Activity below API 24. It inflates the default layout and uses the platform
     * title id, 16908310 (android.R.id.title).
     */
    private int getNotificationColorCompat(Context context) {
        Notification notification = (new NotificationCompat.Builder(context)).build();
        if (notification != null) {
            RemoteViews remoteViews = notification.contentView;
            if (remoteViews != null) {
                int layoutId = remoteViews.getLayoutId();
                ViewGroup layout = (ViewGroup)LayoutInflater.from(context).inflate(layoutId, (ViewGroup)null);
                TextView titleTextView = (TextView)layout.findViewById(16908310);
                // Without the platform title id, the TextView with the largest text size is taken
                // as the title. On a tie, the first one found in depth-first order is kept.
                if (titleTextView == null) {
                    final List<TextView> textViews = new ArrayList();
                    this.iteratorView(layout, new NoficationBar.Filter() {
                        public void filter(View view) {
                            if (view instanceof TextView) {
                                textViews.add((TextView)view);
                            }

                        }
                    });
                    float large = -2.14748365E9F;
                    int index = 0;
                    int i = 0;

                    for(int len = textViews.size(); i < len; ++i) {
                        float tSize = textViews.get(i).getTextSize();
                        if (tSize > large) {
                            large = tSize;
                            index = i;
                        }
                    }

                    textViews.get(index).setText(DUMMY_TITLE);
                    return textViews.get(index).getCurrentTextColor();
                }

                return titleTextView.getCurrentTextColor();
            }
        }

        // -16777216 is 0xFF000000, opaque black, which isDarkNotificationBar reads as a light bar.
        return -16777216;
    }

    private int getNotificationColorInternal(Context context) {
        Notification.Builder builder = (new Notification.Builder(context)).setContentTitle(DUMMY_TITLE).setContentText(DUMMY_TITLE);
        RemoteViews remoteViews;
        // From API 24 the content view has to be requested from the builder. On API 16 to 23 it is
        // read from the built notification, and below 16 the method falls back to black.
        if (Build.VERSION.SDK_INT >= 24) {
            remoteViews = builder.createContentView();
        } else if (Build.VERSION.SDK_INT >= 16) {
            Notification notification = builder.build();
            remoteViews = notification.contentView;
        } else {
            remoteViews = null;
        }

        if (remoteViews == null) {
            return -16777216;
        } else {
            ViewGroup localView = (ViewGroup)remoteViews.apply(context, new FrameLayout(context));
            TextView titleTextView = (TextView)localView.findViewById(16908310);
            if (titleTextView == null) {
                // DUMMY_TITLE was set as the content title, so the TextView showing that text is
                // the title.
                this.iteratorView(localView, new NoficationBar.Filter() {
                    public void filter(View view) {
                        if (view instanceof TextView) {
                            TextView textView = (TextView)view;
                            if (NoficationBar.DUMMY_TITLE.equals(textView.getText().toString())) {
                                NoficationBar.this.titleColor = textView.getCurrentTextColor();
                            }
                        }

                    }
                });
                return this.titleColor;
            } else {
                return titleTextView.getCurrentTextColor();
            }
        }
    }

    private int getNotificationTitleColor(Context context) {
        // Activity contexts below API 24 take the compat path, which inflates the layout directly
        // instead of applying the RemoteViews.
        return context instanceof Activity && Build.VERSION.SDK_INT < 24 ? this.getNotificationColorCompat(context) : this.getNotificationColorInternal(context);
    }

    private boolean isColorSimilar(int color1, int color2) {
        // Forcing full alpha leaves the comparison to RGB only. Black against white gives
        // sqrt(3*255²) ≈ 441.7, which is not similar; black against 0x606060 gives sqrt(3*96²) ≈
        // 166.3, which is similar.
        color1 |= -16777216;
        color2 |= -16777216;
        int r = Color.red(color1) - Color.red(color2);
        int g = Color.green(color1) - Color.green(color2);
        int b = Color.blue(color1) - Color.blue(color2);
        double distance = Math.sqrt((double)(r * r + g * g + b * b));
        return distance < 180.0D;
    }

    /**
     * Depth-first pre-order walk: the filter sees each view before its children, and a null view
     * or filter ends the walk.
     */
    private void iteratorView(View view, NoficationBar.Filter filter) {
        if (view != null && filter != null) {
            filter.filter(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)view;
                int len = group.getChildCount();

                for(int i = 0; i < len; ++i) {
                    View child = group.getChildAt(i);
                    this.iteratorView(child, filter);
                }
            }

        }
    }

    public boolean isDarkNotificationBar(Context context) {
        try {
            // Returns true when the title color is at least 180 away from black. Any failure, such
            // as an empty TextView list in the compat path, yields false.
            return !this.isColorSimilar(-16777216, this.getNotificationTitleColor(context));
        } catch (Throwable e) {
            PushLog.inst().log("NoficationBar.templateNotificationIntercept() exception:" + Log.getStackTraceString(e));
            return false;
        }
    }

    public interface Filter {
        void filter(View view);
    }
}
