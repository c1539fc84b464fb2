/*
 * Supplies a fixed strip of eight thumbnail cells whose frames are spaced evenly across the
 * video's duration. Each getView sizes its cell to an equal share of the screen width. It then
 * asks the shared FrameExtractor for the frame at that cell's time, with the cell's ViewHolder as
 * the callback. A recycled view first cancels its pending load and releases the pooled bitmap it
 * held, so each holder keeps at most one bitmap.
 */
package com.dralavo.videocropper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralavo.videocropper.media.FrameExtractor;
import com.dralavo.videocropper.media.PooledBitmap;

import java.util.concurrent.TimeUnit;

public class VideoThumbnailAdapter extends BaseAdapter {

    public float extractFrameTime;
    public Context context;
    public int totalDuration;//视频总时长
    public FrameExtractor frameExtractor;
    public int screenWidth;
    public int scrollOffset; //滚动偏移量

    public VideoThumbnailAdapter(Context mContext, int mTime, FrameExtractor frameExtractor) {
        this.context = mContext;
        this.totalDuration = mTime;
        this.frameExtractor = frameExtractor;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // A zero duration is replaced by 10 seconds, so the frame spacing and the
        // pixels-per-millisecond division below always have a nonzero divisor.
        if (totalDuration == 0) {
            totalDuration = 10 * 1000;
        }
        //每毫秒多少像素
        scrollOffset = screenWidth / totalDuration;
    }

    // 得到所需要的缩略图个数
    public final int getFrameCount() {
        return 8;
    }


    @Override
    public int getCount() {
        return getFrameCount();
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder clipHolder;
        if (convertView == null) {
            clipHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vc_item_video_thumbnail, parent, false);
            clipHolder.frameLayout = (RelativeLayout) convertView.findViewById(R.id.video_tailor_frame);
            clipHolder.imageView = (ImageView) convertView.findViewById(R.id.video_tailor_img_item);
            convertView.setTag(clipHolder);
        } else {
            clipHolder = (ViewHolder) convertView.getTag();
            // Once the old task is cancelled, its onPostExecute never runs, so a stale frame
            // cannot land in the reused cell; any bitmap it produced goes back to the pool through
            // onCancelled instead.
            clipHolder.loadTask.cancel(false);
            clipHolder.imageView.setImageBitmap(null);
            if (clipHolder.frame != null) {
                clipHolder.frame.release();
                clipHolder.frame = null;
            }
        }
        // With 10000 ms and 8 frames the cells are 1250 ms apart, so position 3 asks for 3750 ms,
        // passed on as 3,750,000,000 ns.
        extractFrameTime = (float)totalDuration / getFrameCount();
        ViewGroup.LayoutParams params = clipHolder.frameLayout.getLayoutParams();
        // If dip2px returns 198 on a 1080-pixel-wide screen, each of the 8 cells is (1080 - 198) /
        // 8 = 110 pixels wide.
        int wid = (screenWidth - DensityUtils.dip2px(context, 66.0F)) / getFrameCount();
        params.width = wid;
        clipHolder.frameLayout.setLayoutParams(params);
        clipHolder.loadTask = frameExtractor.loadFrame(clipHolder,
                TimeUnit.MILLISECONDS.toNanos((long) (pos * extractFrameTime)));
        return convertView;
    }


    public class ViewHolder implements FrameExtractor.FrameCallback {
        public RelativeLayout frameLayout;
        public ImageView imageView;
        public PooledBitmap frame;
        public AsyncTask<?, ?, ?> loadTask;

        @Override
        public void onFrame(PooledBitmap bitmap, long time) {
            if (bitmap != null) {
                // The holder keeps the pooled bitmap so that getView can release it when the view
                // is reused; a null result leaves the cell blank.
                frame = bitmap;
                imageView.setImageBitmap(bitmap.getBitmap());
            }
            if (scrollOffset < (screenWidth + screenWidth / totalDuration)) {
                scrollOffset += screenWidth / totalDuration;
            }
        }
    }

}
