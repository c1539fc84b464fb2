/*
 * Makes an image view pinch-zoomable and pannable by attaching a PhotoViewAttacher to itself.
 * Listeners are stored in fields and also handed to the attacher, so a replacement attacher gets
 * them again. The view re-attaches when it is added to a window and cleans up when it is removed.
 */
package com.yy.mobile.ui.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.image.RecycleImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * An image view that ImageLoader fills (a RecycleImageView) and that zooms and pans with the
 * fingers: the gestures are PhotoView's (uk.co.senab.photoview.PhotoViewAttacher) attached to it.
 */
public class PhotoView extends RecycleImageView {

    /**
     * Created by attach(); it is null while the super constructor runs.
     */
    private PhotoViewAttacher attacher;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private OnLongClickListener longClickListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attach();
    }

    /**
     * Makes a new attacher when none exists or the current one reports no image view, and copies
     * the stored listeners onto it.
     */
    private void attach() {
        if (attacher == null || attacher.getImageView() == null) {
            attacher = new PhotoViewAttacher(this);
            attacher.setOnPhotoTapListener(photoTapListener);
            attacher.setOnLongClickListener(longClickListener);
        }
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
        attacher.setOnPhotoTapListener(listener);
    }

    /**
     * Can run before attach() has made the attacher, so the listener is only stored then and
     * handed over later.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
        if (attacher != null) {
            attacher.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The attacher is still null if the super constructor sets a drawable; otherwise update()
        // refits the zoom and pan to the new image.
        if (attacher != null) {
            attacher.update();
        }
    }

    /**
     * Re-attaching here restores the gestures when the view comes back after being detached.
     */
    @Override
    public void onAttachedToWindow() {
        attach();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attacher.cleanup();
    }
}
