/*
 * An ImageView that logs attach and detach. When drawing throws, it logs its id, the attached data
 * object and up to three ancestor layouts, then rethrows the same Throwable. setData stores any
 * object for that log.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

public class WrapImageView extends ImageView {

	private String tag = "";
	private Object mData;
	
	public WrapImageView(Context context) {
		super(context);
		// The tag joins the simple class name and the hash code, so log lines from separate
		// instances can be told apart.
		tag = getClass().getSimpleName() + "#" + hashCode();
	}

	public WrapImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		tag = getClass().getSimpleName() + "#" + hashCode();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		MLog.info(tag, "onAttachedToWindow: ");
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MLog.info(tag, "onDetachedFromWindow: ");
	}

	@Override
	public void onDraw(Canvas c) {
		try {
			super.onDraw(c);
		} catch (Throwable t) {
			MLog.error(tag, "Draw Exception: Id: %d , Data: %s", getId(), String.valueOf(mData));
			ViewGroup p1 = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;

			ViewGroup p2 = null;
			if (p1 != null) {
				// Each parent is cast only when it is a ViewGroup; a ViewRootImpl parent is logged as null.
				p2 = p1.getParent() instanceof ViewGroup ? (ViewGroup) p1.getParent() : null;
			}
			ViewGroup p3 = null;
			if (p2 != null) {
				p3 = p2.getParent() instanceof ViewGroup ? (ViewGroup) p2.getParent() : null;
			}
			MLog.error(tag, "Parent Layout: %s -> %s -> %s", p1, p2, p3);
			// Rethrowing passes the failure on to the caller; the logging only adds context.
			throw t;
		}
	}
	
	public void setData(Object data) {
		mData = data;
	}
}
