/*
 * Lays out a music waveform as a row of page-sized image strips inside a horizontal scroller and
 * turns the scroll offset into a playback time. setMusicDuration, setOnePageWidth, setWaveHeight
 * and setCutMusicDuring feed setBeatData, which splits the PCM strength list into per-page
 * bitmaps. Scrolling moves each strip's selected cut window and reports the time to a listener,
 * with a "done" callback posted on a Handler 100 ms later. start, stop and resume drive a linear
 * ValueAnimator across the cut window that moves a progress marker through the strips, keeping
 * pause state so playback can continue where it stopped.
 */
package com.bi.musicstore.music.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.musicstore.R;
import com.bi.musicstore.music.beat.PcmInfo;

import app.log.Logger;

import java.util.List;

public class MusicWaveLayout extends HorizontalScrollView {

  private static final String TAG = "MusicWaveLayout";

  private LinearLayout mClipContainer;
  private Paint mWaveLinePaint;
  private OnMusicScrollListener onMusicScrollListener;
  /**
   * onePageWidth is the pixel width of one full strip and is set from outside; startPosition is
   * the last horizontal scroll offset handled.
   */
  private int onePageWidth, waveHeight, waveWidth, startPosition;
  private int waveStartMargin, waveEndMargin, waveColor;
  /**
   * totalWidth is the summed pixel width of all strips after setBeatData; endPosition is the
   * offset where the current playback animation ends.
   */
  private float totalWidth, endPosition;
  /**
   * pageLength is PCM samples per full strip, maxDuration the track length in milliseconds,
   * cutMusicPlayLength the pixel width of the selectable window.
   */
  private int pageLength, maxDuration, cutMusicPlayLength;
  /**
   * Seconds of music one page covers; setCutMusicDuring recomputes it and setBeatData uses it to
   * count pages.
   */
  private float onePageMusicTime = 20f;
  private float cutMusicTime = 15f;
  private ValueAnimator valueAnimator;
  /**
   * stopPosition, curPlayTime and totalPlayTime are saved by stop(true) so start or resume can
   * continue an interrupted animation.
   */
  private float stopPosition;
  private long curPlayTime;
  private long totalPlayTime;
  /**
   * cancelAnim keeps onAnimationEnd from reporting after stop cancels; isTouched holds back the
   * delayed done callback while a finger is down.
   */
  private boolean cancelAnim, isTouched;

  /**
   * Every post first clears all pending messages on this handler, so only the newest delayed
   * action runs.
   */
  private Handler musicHandler;

  public MusicWaveLayout(Context context) {
    this(context, null);
  }

  public MusicWaveLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MusicWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
    initAttrs(context, attrs);
  }

  private void initView(Context context) {
    musicHandler = new Handler();

    // HorizontalScrollView scrolls one direct child, so all strips go into this single horizontal
    // row.
    mClipContainer = new LinearLayout(context);
    mClipContainer.setOrientation(LinearLayout.HORIZONTAL);
    addView(mClipContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    mWaveLinePaint = new Paint();
    mWaveLinePaint.setAntiAlias(false);
    mWaveLinePaint.setColor(Color.parseColor("#3f3f3f"));
  }

  private void initAttrs(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MSMusicWaveLayout, 0, 0);
    waveHeight = a.getDimensionPixelOffset(R.styleable.MSMusicWaveLayout_wave_height, 0);
    waveWidth = a.getDimensionPixelOffset(R.styleable.MSMusicWaveLayout_wave_width, 0);
    // Without a wave_width attribute the screen width is used; it later sets cutMusicPlayLength.
    if (waveWidth == 0) {
      waveWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
    waveStartMargin = a.getDimensionPixelOffset(R.styleable.MSMusicWaveLayout_wave_start_margin, 0);
    waveEndMargin = a.getDimensionPixelOffset(R.styleable.MSMusicWaveLayout_wave_end_margin, 0);
    // Zero means no custom color, and setBeatData then leaves each strip's own color.
    waveColor = a.getColor(R.styleable.MSMusicWaveLayout_wave_color, 0);
    a.recycle();
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Each strip's bitmap is released before the views are dropped.
    for (int i = 0; i < mClipContainer.getChildCount(); i++) {
      getChild(i).releaseBitmap();
    }
    mClipContainer.removeAllViews();
  }

  public void onDestroy() {
    // Only pending posted callbacks are dropped; a running animator is left alone.
    musicHandler.removeCallbacksAndMessages(null);
  }

  public void setWaveHeight(int waveHeight) {
    this.waveHeight = waveHeight;
  }

  public void setOnePageWidth(int onePageWidth) {
    this.onePageWidth = onePageWidth;
  }

  public void setMusicDuration(int duration) {
    maxDuration = duration;
  }

  public void setBeatData(@Nullable List<PcmInfo> pcmInfoList) {
    boolean noData = pcmInfoList == null || pcmInfoList.isEmpty();
    // Pages is fractional: maxDuration 50000 with onePageMusicTime 20 gives 2.5, so pageNum is 3.
    float pages = maxDuration / 1000f / onePageMusicTime;
    int pageNum = (int) Math.ceil(pages);
    for (int i = 0; i < mClipContainer.getChildCount(); i++) {
      getChild(i).releaseBitmap();
    }
    mClipContainer.removeAllViews();
    if (!noData) {
      // With 500 samples over 2.5 pages this gives 200 per strip, leaving 100 for the short last
      // strip.
      pageLength = (int) (pcmInfoList.size() / pages);
    }
    // Provisional total for the last strip's width: onePageWidth 1000 times 2.5 is 2500, so the
    // last strip gets 2500 - 2000 = 500.
    totalWidth = onePageWidth * pages;

    Bitmap bitmap = null;
    // This local shadows the field, sums the integer strip widths, and is written back to the
    // field after the loop.
    int totalWidth = 0;
    for (int i = 0; i < pageNum; i++) {
      int width = (int) (i == pageNum - 1 ? this.totalWidth - onePageWidth * i : onePageWidth);
      MusicWaveView wave = new MusicWaveView(this.getContext());
      if (waveColor != 0) {
        wave.setWaveColor(waveColor);
      }
      if (noData) {
        wave.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without data one placeholder bitmap, sized from the first strip, is shared by all strips
        // and center-cropped.
        if (bitmap == null) {
          bitmap = createDefaultDrawable(width);
        }
      } else {
        int start = i * pageLength;
        // The sublist bound is clamped so the last strip takes only the samples that remain.
        bitmap = createPageBitmap(width, pcmInfoList.subList(start,
            Math.min(start + pageLength, pcmInfoList.size())));
      }
      wave.setImageBitmap(bitmap);
      totalWidth += width;
      mClipContainer.addView(wave, width, waveHeight);
    }
    this.totalWidth = totalWidth;

    // Margins on the first and last strips inset the waveform by the configured start and end
    // margins.
    if (mClipContainer.getChildCount() > 0) {
      LinearLayout.LayoutParams childLayoutParams =
          (LinearLayout.LayoutParams) getChild(0).getLayoutParams();
      childLayoutParams.leftMargin = waveStartMargin;
      LinearLayout.LayoutParams lastChildLayoutParams =
          (LinearLayout.LayoutParams) getChild(mClipContainer.getChildCount() - 1).getLayoutParams();
      lastChildLayoutParams.rightMargin = waveEndMargin;
    }
    // getChild(0) is null when no strips exist; otherwise the first cutMusicPlayLength pixels
    // start selected.
    MusicWaveView wave = getChild(0);
    if (wave != null) {
      wave.setSelectArea(0, cutMusicPlayLength);
    }
  }

  /**
   * Each sample becomes a vertically centered bar onePageWidth/pageLength wide whose height is
   * strengthRatio percent of waveHeight; ratio 50 with waveHeight 80 gives a 40 px bar from y=20
   * to y=60, and zero-height bars are skipped.
   */
  private Bitmap createPageBitmap(int width, List<PcmInfo> pcmInfoList) {
    RectF rect = new RectF(0, 0, 0, 0);
    float pageWidth = (float) onePageWidth / pageLength;
    float start = 0;
    // Bitmap.createBitmap rejects zero sizes, so both dimensions are held at least 1.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, waveHeight),
        Bitmap.Config.ARGB_4444);

    Canvas canvas = new Canvas(bitmap);
    for (int i = 0; i < pcmInfoList.size(); i++) {
      float end = start + pageWidth;
      float ratio = pcmInfoList.get(i).strengthRatio;
      float height = ratio * waveHeight / 100f;
      float top = (waveHeight - height) / 2f;
      float bottom = top + height;
      if (height > 0) {
        rect.left = start;
        rect.top = top;
        rect.right = end;
        rect.bottom = bottom;
        canvas.drawRect(rect, mWaveLinePaint);
      }
      start = end;
    }
    canvas.save();
    canvas.restore();
    return bitmap;
  }

  private Bitmap createDefaultDrawable(int width) {
    Bitmap bitmap =
        BitmapFactory.decodeResource(getResources(), R.drawable.music_store_img_pcm);
    Bitmap result = Bitmap.createBitmap(width, waveHeight, Bitmap.Config.ARGB_4444);

    Canvas canvas = new Canvas(result);
    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    RectF dst = new RectF(0, 0, width, waveHeight);
    // The image tiles at its own width, stretched to waveHeight: width 1000 with a 300 px image
    // gives num 3 and tiles at 0, 300, 600 and 900, the last squeezed into 100 px.
    int num = (int) (width / (double) bitmap.getWidth());
    for (int i = 0; i <= num; i++) {
      dst.left = bitmap.getWidth() * i;
      dst.right = Math.min(dst.left + bitmap.getWidth(), width);
      canvas.drawBitmap(bitmap, src, dst, mWaveLinePaint);
    }
    canvas.save();
    canvas.restore();
    // The decoded source is recycled here; only the tiled result is kept.
    bitmap.recycle();
    return result;
  }

  private MusicWaveView getChild(int position) {
    return (MusicWaveView) mClipContainer.getChildAt(position);
  }

  public void setOnMusicScrollListener(OnMusicScrollListener l) {
    onMusicScrollListener = l;
  }

  @Override public void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    onScrollChangedInner(l, t, oldl, oldt);
  }

  private void onScrollChangedInner(int l, int t, int oldl, int oldt) {
    startPosition = l;
    int scrollPage = l / onePageWidth; // 当前播放的片段及前一片段
    // With onePageWidth 1000, cut window 800 and offset 2500: scrollPage 2, startX 500, deltaX
    // 1300, so strip 2 selects 500..1000 and strip 3 selects 0..300.
    int startX = l % onePageWidth;
    int deltaX = startX + cutMusicPlayLength;
    for (int i = 0; i < mClipContainer.getChildCount(); i++) {
      if (i < scrollPage - 1 || i > scrollPage + 1) {
        // A selection from onePageWidth to onePageWidth is empty, clearing strips outside the
        // window.
        getChild(i).setSelectArea(onePageWidth, onePageWidth);
      }
    }
    if (scrollPage > 0) {
      getChild(scrollPage - 1).setSelectArea(onePageWidth, onePageWidth);
    }
    // Guards offsets past the last strip, where no child exists at scrollPage.
    if (scrollPage < mClipContainer.getChildCount()) {
      getChild(scrollPage).setSelectArea(startX, Math.min(deltaX, onePageWidth));
    }
    if (scrollPage + 1 < mClipContainer.getChildCount()) {
      int w = Math.max(deltaX - onePageWidth, 0);
      getChild(scrollPage + 1).setSelectArea(0, w);
    }
    if (onMusicScrollListener != null) {
      // Time is proportional to offset: offset 1000 of totalWidth 2500 with maxDuration 50000
      // gives 20000 ms.
      int time = (int) (startPosition / totalWidth * maxDuration);
      onMusicScrollListener.onMusicScrolling(time);
    }
    // During a drag the done callback waits for ACTION_UP; other scrolls repost it on each change,
    // so only the last within 100 ms fires.
    if (!isTouched) {
      postCallMusicPosition();
    }
  }

  private void callMusicPosition() {
    // Skips when no strips are laid out, avoiding a division by zero.
    if (totalWidth != 0) {
      Logger.i(TAG, "callMusicPosition...");
      int time = (int) (startPosition / totalWidth * maxDuration);
      if (onMusicScrollListener != null) {
        onMusicScrollListener.onMusicScrollDone(time, startPosition);
      }
    }
  }

  private void postCallMusicPosition() {
    musicHandler.removeCallbacksAndMessages(null);
    musicHandler.postDelayed(() -> callMusicPosition(), 100);
  }

  public void setCutMusicDuring(int duration) {
    Logger.i(TAG, "setCutMusicDuring [" + duration + "]");
    if (duration > 0) {
      cutMusicTime = duration;
      // The window is waveWidth minus both margins; waveWidth 1080 with 40 px margins gives 1000,
      // and a 15 s cut gives onePageMusicTime 16.2 s. Non-positive durations are ignored.
      cutMusicPlayLength = waveWidth - waveStartMargin - waveEndMargin;
      onePageMusicTime = cutMusicTime * waveWidth / cutMusicPlayLength;
    }
  }

  public void start(int position) {
    // Nothing plays without a duration or when position is at or past the end.
    if (maxDuration <= 0 || position >= totalWidth) {
      return;
    }
    stop(false);
    // Starting anywhere but the saved stop point discards the saved progress.
    if (position != (int) stopPosition) {
      stopPosition = 0;
      curPlayTime = 0;
      totalPlayTime = 0;
    }
    if (curPlayTime <= 0 || endPosition <= position) {
      // At offset 0 with a track narrower than the window, the animation spans the whole width.
      float playLength = (position == 0 && totalWidth < cutMusicPlayLength) ? totalWidth : cutMusicPlayLength;
      endPosition = playLength + position;
    }
    valueAnimator = ValueAnimator.ofFloat(position, endPosition);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        int index = (int) (value / onePageWidth);
        Log.i(TAG, "Index: " + index + " Progress: " + value);
        if (index >= mClipContainer.getChildCount()) {
          return;
        }
        // The animated value maps to a strip index and an offset inside it; values past the last
        // strip are ignored.
        int progress = (int) (value % onePageWidth);
        // Early in a strip the previous one is marked fully played, so its marker doesn't stay
        // mid-way after crossing.
        if (progress < cutMusicPlayLength && index > 0) {
          getChild(index - 1).setCurProgress(onePageWidth);
        }
        getChild(index).setCurProgress(progress);
      }
    });
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        // Every strip's marker resets before a run begins.
        int count = mClipContainer.getChildCount();
        for (int i = 0; i < count; i++) {
          MusicWaveView wave = getChild(i);
          wave.setCurProgress(0);
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (!cancelAnim) {
          valueAnimator = null;
          // A natural end reports the scroll offset, not the animated value; a cancel through stop
          // sets cancelAnim and reports nothing.
          callMusicPosition();
        }
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    long duration;
    // A resumed run plays the remaining time; otherwise the track length is capped at the cut
    // duration, so an 8000 ms track with a 15 s cut runs 8000 ms.
    if (curPlayTime > 0 && curPlayTime < totalPlayTime) {
      duration = totalPlayTime - curPlayTime;
    } else {
      duration = maxDuration;
      if (duration > cutMusicTime * 1000) {
        duration = (long) (cutMusicTime * 1000);
      }
    }
    // Cleared after stop(false) set it, so this run's end is reported.
    cancelAnim = false;
    valueAnimator.setDuration(duration);
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.start();
  }

  public void stop(boolean record) {
    if (valueAnimator != null && valueAnimator.isRunning()) {
      cancelAnim = true;
      // With record false any earlier saved values stay; with true the animated offset, elapsed
      // and total time are saved.
      if (record) {
        stopPosition = (float) valueAnimator.getAnimatedValue();
        curPlayTime = valueAnimator.getCurrentPlayTime();
        totalPlayTime = valueAnimator.getDuration();
      }
      Logger.i(TAG, "stop : " + record
          + ", stopPosition : "
          + stopPosition
          + ", curPlayTime : "
          + curPlayTime
          + ", totalPlayTime : "
          + totalPlayTime);
      valueAnimator.cancel();
      valueAnimator = null;
    }
    musicHandler.removeCallbacksAndMessages(null);
  }

  public void scrollToByTime(int startMillis) {
    // Milliseconds map to pixels proportionally: 45000 ms of 50000 over 2500 px gives 2250.
    int to = (int) (startMillis / 1.f / maxDuration * (totalWidth));
    musicHandler.removeCallbacksAndMessages(null);
    musicHandler.postDelayed(() -> {
      // When fewer than cutMusicPlayLength pixels remain past the target, selection is recomputed
      // at offset 0 without scrolling the view.
      if (totalWidth - to < cutMusicPlayLength) {
        onScrollChangedInner(0, 0, 0, 0);
      } else {
        scrollTo(to, 0);
      }
    }, 380);
  }

  public void resume() {
    // Runs only after stop(true) saved a positive offset; start sees the same position and
    // continues with the remaining time, then the saved values are cleared.
    if (stopPosition > 0) {
      start((int) stopPosition);
      Logger.i(TAG,
          "resume stopPosition ["
              + stopPosition
              + "], endPosition ["
              + endPosition
              + "], curPlayTime ["
              + curPlayTime
              + "], totalPlayTime ["
              + totalPlayTime
              + "]");
      stopPosition = 0;
      curPlayTime = 0;
      totalPlayTime = 0;
    }
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    // Up or cancel posts the done callback and clears the flag, so a following fling reposts it on
    // each scroll change.
    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
      postCallMusicPosition();
      isTouched = false;
    } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      isTouched = true;
    }
    return super.onTouchEvent(ev);
  }

  /**
   * Both callbacks get a time in milliseconds derived from the scroll offset; onMusicScrollDone
   * also gets that offset in pixels.
   */
  public interface OnMusicScrollListener {
    /**
     * 滑动中
     *
     * @param time mill second
     */
    void onMusicScrolling(int time);

    /**
     * 滑动结束
     *
     * @param time mill second
     */
    void onMusicScrollDone(int time, int position);
  }
}
