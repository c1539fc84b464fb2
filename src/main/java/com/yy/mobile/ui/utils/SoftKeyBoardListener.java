/*
 * Detects the soft keyboard opening and closing by measuring the visible display frame of an
 * activity's decor view on each global layout pass. The constructor registers the layout listener,
 * setListener attaches the optional callback, and unregister removes the listener. The first
 * measured height becomes the baseline. Later changes of more than 200 pixels in either direction
 * are reported as a show or hide with the difference, and the new height becomes the baseline.
 * Smaller changes are ignored and leave the baseline as it was.
 */
package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yy.mobile.util.log.MLog;

/**
 * 监听键盘的弹起、收起.
 * 设置键盘监听的时候，在activity退出时，需要调用SoftKeyBoardListener的unregister方法移除监听，否则等价于GC ROOT持有了该listener
 */
public class SoftKeyBoardListener {
    private View rootView;//activity的根视图
    public int rootViewVisibleHeight;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int visibleHeight = r.height();
            MLog.debug("keyboard", "height:", visibleHeight);
            // A zero baseline means nothing has been measured yet, so the first pass only records
            // the height and reports nothing.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }

            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                // The baseline moves even when no callback is set, so a later hide is measured
                // from the reduced height.
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
        }
    };

    public SoftKeyBoardListener(Activity activity) {
        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * The returned instance must be kept so that unregister can be called on it later. A null
     * callback is allowed; the heights are then tracked but nothing is reported.
     */
    public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
        return softKeyBoardListener;
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    public void unregister() {
        if (rootView != null) {
            // This removes the same listener instance that the constructor added to this view's
            // observer.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
