/*
 * Below Android N, this class watches activity lifecycles so it can release large bitmaps from
 * RecycleImageView instances in stopped activities and ask for them back on resume. A stop posts a
 * delayed main-thread task, tracked in sRunnables with the activity as its arg. A resume or
 * destroy cancels a pending task for that activity, and a resume then walks the decor view to
 * recover images. Both walks recurse through the view tree and hand the actual release and reload
 * to the IRecycler given to init. They record state with the yy_bigpic_recycled tag on the decor
 * view and on each image view, and updateParams can switch recycling off or rescale the threshold
 * at runtime.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;

/**
 * 大图片自动回收
 */
public class BigPicRecycler {
    /**
     * Pending delayed recycle tasks, each carrying its stopped activity as arg; a resume or
     * destroy removes at most the first one matching that activity.
     */
    private static final ArrayList<YYTaskExecutor.RunnableEx> sRunnables = new ArrayList<>(12);
    /**
     * Master switch for recycling; when false, stopped activities keep their images, but recovery
     * still runs for any decor view already tagged as recycled.
     */
    private static volatile boolean sBigImageAutoRecycle = true;
    /**
     * Scales the per-bitmap size threshold in recycleBigPicIfNeed(ImageView); a larger value means
     * fewer images are recycled.
     */
    private static volatile int sBigRecycleSizeMultiplier = 5;
    /**
     * Only assigned below Android N; while null, no image is recycled or recovered.
     */
    private static IRecycler sRecycler;

    public static void init(Application context, IRecycler recycler) {
        // On Android N and above, init neither stores the recycler nor registers callbacks, so
        // this class does nothing there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sRecycler = recycler;
            context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }
                @Override
                public void onActivityResumed(Activity activity) {
                    // Cancel a still-pending recycle for this activity, so returning within the
                    // delay leaves its images in place.
                    final int size = sRunnables.size();
                    for (int i = 0; i < size; i++) {
                        final YYTaskExecutor.RunnableEx runnable = sRunnables.get(i);
                        if (runnable.getArg() == activity) {
                            YYTaskExecutor. removeRunnableFromMainThread(runnable);
                            // Removing from the list inside the loop only works because the loop
                            // breaks right after the first match.
                            sRunnables.remove(runnable);
                            break;
                        }
                    }
                    // Runs even when a task was just cancelled; the decor view's tag and the
                    // auto-recycle switch decide whether a walk happens.
                    recoveryBigPicIfNeed(activity);
                }
                @Override
                public void onActivityPaused(Activity activity) {
                }
                @Override
                public void onActivityStopped(Activity activity) {
                    // The task removes itself from sRunnables after running, so the list holds
                    // only tasks that have not run yet.
                    YYTaskExecutor.RunnableEx runnable = new YYTaskExecutor.RunnableEx() {
                        @Override
                        public void run() {
                            if (getArg() instanceof Activity) {
                                recycleBigPicIfNeed((Activity) getArg());
                            }
                            sRunnables.remove(this);
                        }
                    };
                    runnable.setArg(activity);
                    sRunnables.add(runnable);
                    // Recycling waits 5000 ms after the stop, which gives the activity a chance to
                    // resume first.
                    YYTaskExecutor.postToMainThread(runnable, 5000L);
                }
                @Override
                public void onActivityStarted(Activity activity) {
                }
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Drops the pending task of a destroyed activity so it neither runs against it
                    // nor keeps it referenced from sRunnables.
                    final int size = sRunnables.size();
                    for (int i = 0; i < size; i++) {
                        final YYTaskExecutor.RunnableEx runnable = sRunnables.get(i);
                        if (runnable.getArg() == activity) {
                            YYTaskExecutor. removeRunnableFromMainThread(runnable);
                            sRunnables.remove(runnable);
                            break;
                        }
                    }
                }
            });
        }
    }

    private static void recoveryBigPicIfNeed(Activity activity) {
        if (activity ==null) {
            return;
        }
        final View rootView = activity.getWindow().getDecorView();
        if (rootView instanceof ViewGroup) {
            final Object object = rootView.getTag(R.id.yy_bigpic_recycled);
            // A missing or non-Boolean tag counts as not recycled.
            final boolean isRecycled = object instanceof Boolean ? ((Boolean) object).booleanValue() : false;
            // Recovery runs when this window was recycled before, or whenever auto-recycle is on,
            // even without the tag.
            if (isRecycled || sBigImageAutoRecycle) {
                if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug("BigPicRecycler", "recovery:" + activity.toString());
                }
                recoveryBigPicIfNeed((ViewGroup) rootView);
                // Cleared after the walk, so with auto-recycle off the next resume skips recovery
                // unless a later stop recycles again.
                rootView.setTag(R.id.yy_bigpic_recycled, Boolean.FALSE);
            }
        }
    }

    private static void recycleBigPicIfNeed(Activity activity) {
        if (sBigImageAutoRecycle == false || activity == null) {
            return;
        }
        if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
            MLog.debug("BigPicRecycler","recycleBigPic activity:" + activity.toString());
        }
        final View rootView = activity.getWindow().getDecorView();
        if (rootView instanceof ViewGroup) {
            recycleBigPicIfNeed((ViewGroup) rootView);
            // The window is tagged even if no image crossed the threshold; recovery then relies on
            // each view's own tag to pick what to reload.
            rootView.setTag(R.id.yy_bigpic_recycled, Boolean.TRUE);
        }
    }

    public static void updateParams(boolean enable, int multiplier) {
        sBigImageAutoRecycle =enable;
        sBigRecycleSizeMultiplier = multiplier;
    }

    private static void recycleBigPicIfNeed(ViewGroup viewGroup) {
        // Depth-first walk: ViewGroups are recursed into, and only ImageView leaves are considered
        // for recycling.
        final int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            final View itemView = viewGroup.getChildAt(i);
            if (itemView != null) {
                if (itemView instanceof ViewGroup) {
                    recycleBigPicIfNeed((ViewGroup) itemView);
                } else if (itemView instanceof ImageView) {
                    recycleBigPicIfNeed((ImageView) itemView);
                }
            }
        }
    }

    private static void recoveryBigPicIfNeed(ViewGroup viewGroup) {
        final int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            final View itemView = viewGroup.getChildAt(i);
            if (itemView != null) {
                if (itemView instanceof ViewGroup) {
                    recoveryBigPicIfNeed((ViewGroup) itemView);
                } else if (itemView instanceof ImageView) {
                    recoveryBigPicIfNeed((ImageView) itemView);
                }
            }
        }
    }

    private static void recycleBigPicIfNeed(ImageView imageView) {
        if(imageView == null || !(imageView instanceof RecycleImageView)) {
            return;
        }
        final RecycleImageView recyclableImageView = (RecycleImageView)imageView;
        final Drawable drawable = recyclableImageView.getImageDrawableInner();
        // Views with no drawable and views showing a GIF are never recycled.
        if (drawable == null || drawable instanceof GifDrawable) {
            return;
        }
        final Bitmap bitmap = ImageLoader.getBitmapFromCustomDrawable(drawable);
        // Threshold example: a 1080x1920 precision gives 2,073,600, above 777,600, so threshold =
        // 207,360 and the cutoff with multiplier 5 is 1,036,800; a 480x800 precision gives
        // 384,000, below it, so threshold = 77,760 and the cutoff is 388,800.
        final float minFullPix = ImageConfig.fullImageConfig().getImagePrecision().getHeight() * ImageConfig.fullImageConfig().getImagePrecision().getWidth();
        final float threshold = (minFullPix < 1080 * 720) ? 80 * 972f: minFullPix * 0.1f;
        // Short-circuit order means the recycler is only asked for bitmaps at or above the cutoff,
        // and the view is tagged only when it reports success.
        if (ImageUtil.getBitmapSize(bitmap) >= threshold * sBigRecycleSizeMultiplier && sRecycler != null && sRecycler.recycle(recyclableImageView)) {
            recyclableImageView.setTag(R.id.yy_bigpic_recycled, Boolean.TRUE);
            MLog.info("BigPicRecycler", "recycle imageView:" + recyclableImageView.toString());
        }
    }

    private static void recoveryBigPicIfNeed(ImageView imageView) {
        if(imageView == null || !(imageView instanceof RecycleImageView)) {
            return;
        }
        final RecycleImageView recyclableImageView = (RecycleImageView)imageView;
        final Drawable drawable = recyclableImageView.getImageDrawableInner();
        // A view that already shows a drawable again is left alone, and its tag stays as it is.
        if (drawable != null) {
            return;
        }
        final Object object = recyclableImageView.getTag(R.id.yy_bigpic_recycled);
        final boolean isRecycled = object instanceof Boolean ? ((Boolean)object).booleanValue() : false;
        // Only views tagged by a successful recycle go back to the recycler; resetting the tag
        // keeps a later resume from recovering them twice.
        if (isRecycled && sRecycler != null) {
            sRecycler.recovery(recyclableImageView);
            imageView.setTag(R.id.yy_bigpic_recycled, Boolean.FALSE);
            MLog.info("BigPicRecycler", "recovery imageView:" + recyclableImageView.toString());
        }
    }
}
