/*
 * Shows an image through a matrix that one finger pans and two fingers scale and rotate. It can
 * also fit the image to the view, crop what is drawn, and decode images downsampled toward the
 * screen size. Touch handling keeps a working matrix and a snapshot taken whenever a gesture phase
 * starts. Each move rebuilds the working matrix from that snapshot and applies it with
 * setImageMatrix. Fitting runs on resize or reset, and each new gesture starts from the matrix on
 * screen, so the fitted placement carries into the next touch.
 */
package com.ai.fly.view;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

public class BiZoomImageView extends AppCompatImageView {

	private static final String TAG = "BiZoomImageView";

	private int mViewWidth, mViewHeight;
	private Mode mMode = Mode.None;
	
	/**
	 * Working matrix rebuilt on every move. mSavedMatrix is the snapshot from ACTION_DOWN or from
	 * a pointer being added or removed, so transforms are computed from it rather than
	 * accumulated.
	 */
	public Matrix mMatrix = new Matrix();
	public Matrix mSavedMatrix = new Matrix();

	/**
	 * Point the pan offset is measured from; it moves to the remaining finger when one of two
	 * lifts.
	 */
	public PointF mStartPoint = new PointF();
	/**
	 * Two-finger midpoint at zoom start. Scaling is anchored here, while rotation uses the live
	 * midpoint.
	 */
	public PointF mCenterPoint = new PointF();
	/**
	 * Finger spacing and angle in radians at zoom start. Their ratio and difference against later
	 * moves give scale and rotation.
	 */
	public float mStartDistance = 1.0f;
	public double mStartAngle = 0;

	private GestureDetector mGestureDetector = null;
	
	/**
	 * Callbacks keep the default behaviour, so the detector short-cuts onTouchEvent only when it
	 * reports an event as handled.
	 */
	private GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener()  
    {  
		@Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{  
			return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }; 
	
	public BiZoomImageView(Context context) {
		this(context, null);
	}
	
	public BiZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BiZoomImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		init(attrs);
	}

	/**
	 * Gesture state; Zoom covers both scaling and rotating with two fingers.
	 */
	public enum Mode
	{
		None, Translate, Zoom, Rotate
	}

	public final void fitImage()
	{
		Drawable drawable = getDrawable();
		
		if (drawable == null)
		{
			return;
		}
		
		int imageWidth = drawable.getIntrinsicWidth();
		int imageHeight = drawable.getIntrinsicHeight();
		
		// Scales by the smaller ratio so the whole image fits, then centres it along the other
		// axis. Example: a 1080x1920 view and a 540x540 image give scales 2 and about 3.56, so
		// minScale is 2, transferX is 0 and transferY is 960 - 540 = 420. Note that mViewWidth / 2
		// is integer division.
		float widthScale = (float)mViewWidth / imageWidth;
		float heightScale = (float)mViewHeight / imageHeight;
		float minScale = Math.min(widthScale, heightScale);
		
		float transferX = widthScale == minScale ? 0 : (mViewWidth / 2 - minScale * imageWidth / 2);
		float transferY = heightScale == minScale ? 0 : (mViewHeight / 2 - minScale * imageHeight / 2);
		
		// Only the displayed matrix is set, not mMatrix; the next ACTION_DOWN copies it in.
		Matrix startMatrix = new Matrix();
		startMatrix.setScale(minScale, minScale);
		startMatrix.postTranslate(transferX, transferY);
		setImageMatrix(startMatrix);
		
		invalidate();
	}

	public Bitmap cropImage(Rect rect, int width, int height) {
		Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The rect is in view coordinates. The drawing cache is used when present; otherwise the
		// view is drawn into a bitmap of its current size. The chosen region is then stretched to
		// width x height.
		Bitmap originBitmap = getDrawingCache();
		if (null == originBitmap) {
			originBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
			draw(new Canvas(originBitmap));
		}
		Canvas cavas = new Canvas(resultBitmap);
		Rect dstRect = new Rect(0, 0, width, height);
		Paint paint = new Paint();
		cavas.drawBitmap(originBitmap, rect, dstRect, paint);
		return resultBitmap;
	}

	public final void init(AttributeSet attrs)
	{
		// The MATRIX scale type lets setImageMatrix control placement.
		setScaleType(ScaleType.MATRIX);
		setClickable(true);
		
		mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);
	}
	
	public Bitmap decodeResource(int resId, int expectWidth, int expectHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		BitmapFactory.decodeResource(getResources(), resId, options);
		//Calculate inSampleSize
		int inSampleSize = 1;
		// Raises the sample size one step at a time until the sampled width and height are each at
		// most 1.4 times the expected size. Example: width 4000 with expected 1080 gives a
		// threshold of 1512. 4000 and 2000 exceed it, 1333 does not, so the size is 3 unless the
		// height needs more. Zero bounds leave it at 1.
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			if (options.outWidth / inSampleSize > expectWidth
					&& options.outWidth / inSampleSize > expectWidth * 1.4) {
				inSampleSize++;
				continue;
			}
			if (options.outHeight / inSampleSize > expectHeight
					&& options.outHeight / inSampleSize > expectHeight * 1.4) {
				inSampleSize++;
				continue;
			}
			break;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel and has no alpha. Any Throwable from decoding,
		// out-of-memory included, is printed and null is returned.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	public  Bitmap decodeUri(Uri uri, int expectWidth, int expectHeight)
    {
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        // Bounds are filled only for content and file URIs. For other schemes the out fields stay
        // unset, and sampling stays at 1.
        loadBounds(uri, options);
        //Calculate inSampleSize        
        int inSampleSize = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++)
        {
        	if (options.outWidth / inSampleSize > expectWidth && options.outWidth / inSampleSize > expectWidth * 1.4)
        	{
        		inSampleSize++;
        		continue;
        	}
        	
        	if (options.outHeight / inSampleSize > expectHeight && options.outHeight / inSampleSize > expectHeight * 1.4)
        	{
        		inSampleSize++;
        		continue;
        	}
        	break;
        }
        
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try
        {
        	bitmap = decodeUriStream(uri, options);
        }
        catch (Throwable e)
        {
    		e.printStackTrace();
        }
        
        return bitmap;
    }
    
    /**
     * Opens the stream, decodes with the given options and closes it in finally. Open or decode
     * failures are logged, not thrown, and a null URI returns without touching the options.
     */
    public final void loadBounds(Uri uri, BitmapFactory.Options options)
    {
        if (uri == null)
        {
            return;
        }

        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) ||
                ContentResolver.SCHEME_FILE.equals(scheme))
        {
            InputStream stream = null;
            try
            {
                stream = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            }
            catch (Exception e)
            {
                Log.w("ImageView", "Unable to open content: " + uri, e);
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e)
                    {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        }
        else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme))
        {
            Log.w("ImageView", "Unable to close content: " + uri);
        }
        else
        {
            Log.w("ImageView", "Unable to close content: " + uri);
        }
    }

    /**
     * Same scheme handling as loadBounds but keeps the decoded bitmap. It returns null for a null
     * URI, any other scheme or a failed decode.
     */
    public final Bitmap decodeUriStream(Uri uri, BitmapFactory.Options options)
    {
        Bitmap bitmap = null;

        if (uri == null)
        {
            return bitmap;
        }

        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) ||
                ContentResolver.SCHEME_FILE.equals(scheme))
        {
            InputStream stream = null;
            try
            {
                stream = getContext().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            }
            catch (Exception e)
            {
                Log.w("ImageView", "Unable to open content: " + uri, e);
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e)
                    {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        }
        else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme))
        {
            Log.w("ImageView", "Unable to close content: " + uri);
        }
        else
        {
            Log.w("ImageView", "Unable to close content: " + uri);
        }

        return bitmap;

    }

	/**
	 * Needs at least two pointers; only indices 0 and 1 are read.
	 */
	public final float distance(MotionEvent event) {
		float xSpan = event.getX(0) - event.getX(1);
		float ySpan = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(xSpan * xSpan + ySpan * ySpan);
	}
	
	public final void midPoint(PointF result, MotionEvent event) {
		float xSum = event.getX(0) + event.getX(1);
		float ySum = event.getY(0) + event.getY(1);
		result.set(xSum / 2, ySum / 2);
	}
	
	/**
	 * atan2 gets dx before dy, so this is the angle from the y axis. onTouchEvent takes start
	 * minus end, which equals the ordinary change in atan2(dy, dx) and matches postRotate's
	 * clockwise-positive sense on screen.
	 */
	public final double angle(MotionEvent event)
	{		
		float dx1 = event.getX(0);
		float dy1 = event.getY(0);
		float dx2 = event.getX(1);
		float dy2 = event.getY(1);
		return Math.atan2(dx2 - dx1, dy2 - dy1);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// fitImage reads these cached sizes, so the image is refitted on every resize.
		mViewWidth = w;
		mViewHeight = h;
		
		fitImage();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mGestureDetector.onTouchEvent(event))
		{  
         	return true;  
        }  

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				mMode = Mode.Translate;
				// Each gesture starts from what is shown, such as the fitted matrix.
				mMatrix.set(getImageMatrix());
				mSavedMatrix.set(mMatrix);
				mStartPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				mMode = Mode.None;
				performClick();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mStartDistance = distance(event);
				mStartAngle = angle(event);
				// Fingers closer than 10 px stay in pan mode, which avoids huge scale ratios from
				// a tiny start distance.
				if (mStartDistance > 10f) {
					mMode = Mode.Zoom;
					mSavedMatrix.set(mMatrix);
					midPoint(mCenterPoint, event);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Re-snapshotting and restarting the pan at the finger that stays keeps the image
				// from jumping. If pointer 0 lifted, pointer 1 remains.
				mMode = Mode.Translate;
				mSavedMatrix.set(mMatrix);
				final int index = event.getActionIndex();
				if (index == 0) {
					mStartPoint.set(event.getX(1), event.getY(1));
				} else {
					mStartPoint.set(event.getX(0), event.getY(0));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMode == Mode.Translate) {
					// getX() reads pointer 0, so the pan follows the first finger.
					float translateX = event.getX() - mStartPoint.x;
					float translateY = event.getY() - mStartPoint.y;
					mMatrix.set(mSavedMatrix);
					mMatrix.postTranslate(translateX, translateY);
				} else if (mMode == Mode.Zoom) {
					double endAngle = angle(event);
					double rotateDegree = mStartAngle - endAngle;
					PointF centerPoint = new PointF();
					midPoint(centerPoint, event);
					mMatrix.set(mSavedMatrix);
					// Rotation pivots on the live midpoint and scaling on the start midpoint. A
					// spacing of 200 grown to 300 scales by 1.5.
					mMatrix.postRotate((float)(rotateDegree * 180 / Math.PI), centerPoint.x, centerPoint.y);
					float distance = distance(event);
					if (distance > 10f) {
						float scaleRate = distance / mStartDistance;
						mMatrix.postScale(scaleRate, scaleRate, mCenterPoint.x, mCenterPoint.y);
					}
				}
				// Applied on every move, even in None mode, where mMatrix is unchanged.
				setImageMatrix(mMatrix);
				
				break;
		}
		
		// Always consumes the event, so the rest of the gesture keeps arriving.
		return true;
	}

	@Override
	public boolean performClick()
	{
		super.performClick();

		return true;
	}
	
	public void reset() {
		fitImage();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(@Nullable Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(@DrawableRes int resId) {
		// Decodes downsampled toward the screen size. A failed decode passes null, which clears
		// the image. The current matrix stays until reset or a resize refits it.
		super.setImageBitmap(decodeResource(resId,
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels));
	}

	@Override
	public void setImageURI(Uri uri) {
		// Same downsampling path as resources, but through decodeUri.
		super.setImageBitmap(decodeUri(uri,
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels));
	}
}
