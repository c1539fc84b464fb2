/*
 * Below Android N, this class pauses and resumes Glide GIF animations in RecycleImageView
 * instances, based on whether an ancestor ViewGroup is flagged with yy_gif_auto_pause_id.
 * invalidateDrawable and onDraw take the view and its drawable. When needPauseGif says so,
 * invalidateDrawable hides the GIF with setVisible(false, false) and tags the view
 * yy_gif_set_visible TRUE. A later call on either path, or restartGif(ViewGroup), shows it again
 * once needPauseGif returns false. restartGif(ViewGroup) clears the pause flag across a subtree
 * and restarts paused GIFs below it, and onVisibilityChanged drops the paused tag when a view
 * leaves VISIBLE.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;

public class GifHandler {
    private static final String TAG = "GifHandler";
    private static IRecycler sRecycler;

    public static void init(Application context, IRecycler recycler) {
        sRecycler = recycler;
        // Lifecycle callbacks are registered only below Android N.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }
                @Override
                public void onActivityResumed(Activity activity) {
                    restartGif(activity);
                }
                @Override
                public void onActivityStarted(Activity activity) {
                }
                @Override
                public void onActivityStopped(Activity activity) {
                    stopGif(activity);
                }
                @Override
                public void onActivityPaused(Activity activity) {
                }
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Only resumes, never pauses: a GIF this class hid is shown again once needPauseGif turns
     * false, and if it is already visible, the stale paused tag is cleared.
     */
    public static void onDraw(RecycleImageView imageView, Drawable drawable) {

        if (imageView == null) {
            return;
        }
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N && drawable instanceof GifDrawable)  {
            final Object object = imageView.getTag(R.id.yy_gif_set_visible);
            final boolean isPaused = object instanceof Boolean ? ((Boolean)object).booleanValue() : false;
            if (isPaused) {
                final boolean isVisible = drawable.isVisible();
                if(!isVisible) {
                    final boolean needPause = needPauseGif(imageView);
                    if (!needPause) {
                        imageView.setTag(R.id.yy_gif_set_visible, Boolean.FALSE);
                        drawable.setVisible(true, true);
                    }
                } else {
                    imageView.setTag(R.id.yy_gif_set_visible, Boolean.FALSE);
                }
            }
        }
    }

    /**
     * For a visible GIF, this hides it and marks it paused when needPauseGif says so, and
     * otherwise clears the tag; for a hidden GIF, it resumes it the same way onDraw does.
     */
    public static void invalidateDrawable(RecycleImageView imageView, Drawable drawable) {

        if (imageView == null) {
            return;
        }
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N && drawable instanceof GifDrawable)  {
            final boolean visible = drawable.isVisible();
            if (visible) {
                final boolean needPasue = needPauseGif(imageView);
                if(needPasue) {
                    // The TRUE tag records that this class hid the GIF, so GIFs hidden for other
                    // reasons (tag absent) are never restarted by these methods.
                    drawable.setVisible(false, false);
                    imageView.setTag(R.id.yy_gif_set_visible, Boolean.TRUE);
                } else {
                    imageView.setTag(R.id.yy_gif_set_visible, Boolean.FALSE);
                }
            } else {
                final Object object = imageView.getTag(R.id.yy_gif_set_visible);
                final boolean isPaused = object instanceof Boolean ? ((Boolean)object).booleanValue() : false;
                if (isPaused) {
                    final boolean needPause = needPauseGif(imageView);
                    if (!needPause) {
                        imageView.setTag(R.id.yy_gif_set_visible, Boolean.FALSE);
                        drawable.setVisible(true, true);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a GIF that this class paused was shown again.
     */
    private static boolean restartGif(ImageView imageView) {
        if(imageView == null) {
            return false;
        }
        if (imageView instanceof RecycleImageView) {
            final Object object = imageView.getTag(R.id.yy_gif_set_visible);
            final boolean isPaused = object instanceof Boolean ? ((Boolean)object).booleanValue() : false;
            if (isPaused) {
                final RecycleImageView recyclableImageView = (RecycleImageView)imageView;
                boolean needPause = needPauseGif(recyclableImageView);
                // Still under a flagged ancestor or detached, so the GIF stays hidden and keeps
                // its paused tag.
                if (needPause) {
                    return false;
                }
                final Drawable drawable = recyclableImageView.getImageDrawableInner();
                if (drawable instanceof GifDrawable) {
                    imageView.setTag(R.id.yy_gif_set_visible, Boolean.FALSE);
                    drawable.setVisible(true, true);
                    return true;
                }
            }
        }
        return false;
    }

    private static void restartGif(Activity activity) {
    }

    private static void stopGif(Activity activity) {
    }

    /**
     * Detached views (no parent) pause; otherwise this walks up, pausing at the first ancestor
     * flagged TRUE and not pausing at the first non-ViewGroup parent, such as the window root
     * above the decor view. Example: an image inside a LinearLayout inside a flagged list returns
     * true.
     */
    private static boolean needPauseGif(RecycleImageView recyclableImageView) {
        if(recyclableImageView == null) {
            return false;
        }

        final ViewParent parentView = recyclableImageView.getParent();
        if (parentView == null) {
            return true;
        }

        // 向上查找：遇到设置了自动暂停标记的父级则暂停，到达非ViewGroup的父级则不暂停
        ViewParent nextParent = parentView;
        while (nextParent != null) {
            if (!(nextParent instanceof ViewGroup)) {
                return false;
            }
            final ViewGroup viewGroup = (ViewGroup)nextParent;
            final Object tag = viewGroup.getTag(R.id.yy_gif_auto_pause_id);
            // A missing or non-Boolean tag counts as not flagged.
            boolean autoPause = tag instanceof Boolean ? (Boolean) tag : false;
            if (autoPause) {
                return true;
            }
            nextParent = nextParent.getParent();
        }
        // A chain of ViewGroups that ends in null, i.e. a subtree not attached to a window,
        // pauses.
        return true;
    }

    @SuppressWarnings("unused")
    public static void onImageDrawableUpdated(RecycleImageView imageView, Drawable drawable) {
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static void onVisibilityChanged(RecycleImageView imageView, int visibility) {
        // Leaving VISIBLE clears the paused tag, so this class's resume paths no longer act on the
        // view until it is paused again.
        if (visibility != View.VISIBLE) {
            imageView.setTag(R.id.yy_gif_set_visible, Boolean.FALSE);
        }
    }

    /**
     * 清除viewGroup及其所有子级的自动暂停标记，并重新启动其中被暂停的GIF动画
     *
     * @param viewGroup 要处理的根布局
     */
    @SuppressWarnings("WeakerAccess")
    public static void restartGif(ViewGroup viewGroup) {

        if (viewGroup == null) {
            return;
        }
        // The flag is cleared on the root before walking it, so needPauseGif for descendants does
        // not stop here; a flagged ancestor above the root still keeps them paused.
        viewGroup.setTag(R.id.yy_gif_auto_pause_id, Boolean.FALSE);

        final int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            final View itemView = viewGroup.getChildAt(i);
            if (itemView != null) {
                // Each recursive call clears its own group's flag before checking the images
                // beneath it.
                if (itemView instanceof ViewGroup) {
                    restartGif((ViewGroup) itemView);
                } else if (itemView instanceof ImageView) {
                    restartGif((ImageView) itemView);
                }
            }
        }
    }

}
