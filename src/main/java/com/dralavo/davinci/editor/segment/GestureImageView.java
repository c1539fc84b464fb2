/*
 * Shows an image that two fingers can pan and zoom, while single-finger touches are mapped into
 * image pixel coordinates and passed to the active edit operation, which exists only in mask mode.
 * Each draw clears an offscreen cache bitmap, redraws every operation into it under the current
 * image matrix, and copies it onto the view. While a finger is down, a magnifier shows the image
 * and the cache around that point. mTouchDown links touch handling to drawing: handleTouch sets or
 * clears it, and onDraw shows the magnifier only while it is not (0,0). Undo, redo and selection
 * calls go to the active operation, and the listener hears the new state after a release, undo,
 * redo, clear or restore.
 */
package com.dralavo.davinci.editor.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.dralavo.davinci.widget.FitSizeImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * As the ImageHost, this view gives operations its context, the drawable's intrinsic size and its
 * image matrix, so they can convert points and request redraws.
 */
public class GestureImageView extends FitSizeImageView implements ImageHost {
    public static final int OPERATE_MODE_NONE = 0;
    public static final int OPERATE_MODE_ANIMATE = 1;
    /**
     * Default mode, and the only one for which getCurrBaseOperate returns an operation; in the
     * other modes touches and undo/redo have no target.
     */
    public static final int OPERATE_MODE_MASK = 2;
    public static final int OPERATE_MODE_SELECT = 3;
    public static final int OPERATE_MODE_ANCHOR = 4;
    public static final int OPERATE_MODE_OVERLAY = 5;
    /**
     * Magnifier shapes: SHAPE_CUBE clips to a square, and any other value clips to the circle
     * inscribed in that square.
     */
    public static final int SHAPE_CUBE = 0;
    public static final int SHAPE_CIRCLE = 1;
    private static final String TAG = "GestureImageView";
    /**
     * 最大缩放
     */
    private static final float DEFAULT_MAX_SCALE = 10f;
    /**
     * 最小缩放
     */
    private static final float DEFAULT_MIN_SCALE = 0.1f;
    /**
     * 屏幕密度
     */
    private float dp;
    /**
     * View宽
     */
    private int mViewWidth;
    /**
     * View高
     */
    private int mViewHeight;
    /**
     * 当前触摸点
     */
    private PointF mTouchDown;
    /**
     * 画笔
     */
    public Paint mPaint;
    /**
     * 放大区域画笔
     */
    public Paint mZoomViewPaint;
    /**
     * 缓存 Bitmap
     */
    private Bitmap mCacheBitmap;
    /**
     * 缓存 Canvas
     */
    private Canvas mCacheCanvas;

    /**
     * 图片移动、缩放矩阵
     */
    public Matrix mMatrix = new Matrix();
    /**
     * 复位矩阵（点击下去时刻，手指还没移动，临时保存矩阵）
     */
    public Matrix mSavedMatrix = new Matrix();

    /**
     * 触摸操作开始的点（点击为一个点，相当于起点和终点一样）
     */
    public PointF mStartPoint = new PointF();
    /**
     * 两指触摸中心点
     */
    public PointF mCenterPoint = new PointF();
    /**
     * 两点间初始距离
     */
    public float mStartDistance = 1f;

    /**
     * 当前操作模式
     */
    private int mCurrOpMode = OPERATE_MODE_MASK;
    /**
     * 最大缩放
     */
    private float mMaxScale = DEFAULT_MAX_SCALE;
    /**
     * 最小缩放
     */
    private float mMinScale = DEFAULT_MIN_SCALE;
    /**
     * 放大镜形状
     */
    private int mZoomViewShapeType = SHAPE_CIRCLE;
    /**
     * 正方形边 像素
     */
    private int mZoomViewSize = 100;
    /**
     * 放大镜背景色
     */
    private int mZoomViewBgColor = Color.WHITE;
    /**
     * View尺寸改变时重置图片大小
     */
    private boolean mAdjustWhenViewSizeChanged = true;
    /**
     * 缓存路径信息（避免频繁创建Path）
     */
    public Path tmpPath = new Path();
    /**
     * 所有操作
     */
    public List<EditOperate> mOperateList;
    /**
     * 主要针对抠图
     */
    public EditOperate mMaskOp;
    /**
     * Given the current undo and redo availability by notifyCanUndoRedoStateChanged; while it is
     * null nothing is sent.
     */
    private UndoRedoListener mICallback;

    /**
     * Screen square where the magnifier is painted; created lazily in drawZoomView or by
     * setZoomViewSize, then moved with offsetTo.
     */
    private Rect rectDst;
    /**
     * Square of the cache bitmap centered on the touch point; it has the same size as rectDst, so
     * copying it is a pure translation.
     */
    private Rect rectSrc;
    /**
     * Scratch values and objects reused on every touch and draw so those paths need not create
     * them.
     */
    private float tmpDistance;
    private float tmpScale;
    private float tmpX;
    private float tmpY;
    private float[] matrixValues = new float[9];
    private float[] tmpTouchPoint = new float[2];
    private Matrix tmpRevertMatrix = new Matrix();
    public Matrix tmpBmpDrawMatrix = new Matrix();
    private float[] tmpMatrixValues = new float[9];
    private PointF tmpCenterPoint = new PointF();
    private float[] tmpPoint = new float[2];
    private Matrix tmpMatrix = new Matrix();

    public GestureImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 当前操作
     */
    @Nullable
    private EditOperate getCurrBaseOperate() {
        // Only the mask mode maps to an operation; every other mode yields null, which callers
        // treat as a no-op, false or 0.
        switch (mCurrOpMode) {
            case OPERATE_MODE_MASK:
                return mMaskOp;
        }
        return null;
    }

    /**
     * 两点间距离
     */
    public final float spacing(MotionEvent event) {
        // Reads pointers 0 and 1 only, so at least two pointers must be down; both callers ensure
        // this.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 清除MasK
     */
    public void clearMaskBitmap() {
        EditOperate currOp = getCurrBaseOperate();
        // instanceof also rejects null, so in modes without an operation only the listener is
        // notified.
        if (currOp instanceof MaskOperate) {
            ((MaskOperate) currOp).clearMask();
        }

        notifyCanUndoRedoStateChanged();
    }

    /**
     * 是否存在可以重做的操作
     */
    public final boolean hasRedoOperate() {
        EditOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            return currOp.canRedo();
        }
        return false;
    }

    /**
     * 是否存在已经选中的图层
     *
     * @return true：存在
     */
    public boolean getSelectedState() {
        // Zero means nothing is selected, which is also the answer when no operation is active.
        return getSelectedCount() != 0;
    }

    /**
     * 删除选中
     */
    public void deleteSelected() {
        deleteOperate();
    }

    @Override public Context getHostContext() {
        return getContext();
    }

    /**
     * 是否存在可以撤销的操作
     */
    public final boolean hasUndoOperate() {
        EditOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            return currOp.canUndo();
        }
        return false;
    }

    public final void deleteOperate() {
        EditOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            currOp.deleteSelected();
        }
    }

    /**
     * 是否可以重做
     */
    public boolean canRedo() {
        return hasRedoOperate();
    }

    public final void drawOperates(Canvas canvas) {
        // The mask is drawn first so every other operation lands on top of it, and the loop skips
        // it so it is not drawn twice; mMaskOp is assigned in init.
        mMaskOp.draw(canvas); // 将MaskOperator放在最下层
        for (EditOperate operate : mOperateList) {
            if (operate != mMaskOp) {
                operate.draw(canvas);
            }
        }
    }

    /**
     * 是否可以撤销
     */
    public boolean canUndo() {
        return hasUndoOperate();
    }

    public boolean hasChanged() {
        // Casts mMaskOp, so replacing it with another EditOperate type would throw
        // ClassCastException here and in the other mask-only accessors.
        return ((MaskOperate) mMaskOp).isChanged();
    }

    @Override public int getOriginalWidth() {
        // Requires a drawable to be set; the size is the drawable's intrinsic size, not its
        // on-screen size.
        return getDrawable().getIntrinsicWidth();
    }

    @Override public int getOriginalHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override public Matrix getCurrentMatrix() {
        // Returns the view's live image matrix, which the pinch handling and fitImageToView
        // replace through setImageMatrix.
        return getImageMatrix();
    }

    /**
     * 获取已经选中图层数量
     */
    public final int getSelectedCount() {
        EditOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            return currOp.getSelectedCount();
        }
        return 0;
    }

    /**
     * 更新所有op状态
     */
    public final void updateSelectedState() {
        // Deselects every operation, then reselects only the active one, so only that operation is
        // told it is selected.
        for (EditOperate operate : mOperateList) {
            operate.setSelected(false);
        }
        EditOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            currOp.setSelected(true);
        }
    }

    public final void init(Context context, AttributeSet attrs) {
        // MATRIX scale type makes the view draw with the matrix given to setImageMatrix, which
        // pinch zoom and fitImageToView rely on; clickable lets it receive touches and
        // performClick.
        setScaleType(ImageView.ScaleType.MATRIX);
        setClickable(true);
        // 放大镜大小为120dp
        dp = context.getResources().getDisplayMetrics().density;
        // Example: at a density of 3.0 the magnifier square is 360 px.
        mZoomViewSize = (int) (120 * dp);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mZoomViewPaint = new Paint();
        mZoomViewPaint.setAntiAlias(true);
        mZoomViewPaint.setStyle(Paint.Style.STROKE);
        mZoomViewPaint.setColor(Color.WHITE);
        mZoomViewPaint.setStrokeWidth(1 * dp);

        mTouchDown = new PointF(0, 0);

        // The list starts with the mask operation alone; drawOperates and the lifecycle loops walk
        // this list.
        mOperateList = new ArrayList<>(2);
        mOperateList.add(mMaskOp = new MaskOperate(this));
    }

    /**
     * 初始化抠图遮罩
     *
     * @param mask
     */
    public void initMask(Bitmap mask) {
        EditOperate currOp = getCurrBaseOperate();
        if (currOp instanceof MaskOperate) {
            ((MaskOperate) currOp).setMaskBitmap(mask);
        }
    }

    /**
     * Called from onSizeChanged after the refit and the cache rebuild, so operations see the new
     * image matrix.
     */
    public final void onOperateSizeChanged(int w, int h, int oldw, int oldh) {
        for (EditOperate operate : mOperateList) {
            operate.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public final void redoOperate() {
        EditOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            currOp.redo();
        }
    }

    public void setMaskMode(boolean isMask) {
        mMaskOp.setMaskMode(isMask);
    }

    public void setMaskPaintColor(@ColorInt int color) {
        mMaskOp.setMaskPaintColor(color);
    }

    public void setMaskPaintWidth(int mPaintSize) {
        mMaskOp.setMaskPaintWidth(mPaintSize);
    }

    public final void undoOperate() {
        EditOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            currOp.undo();
        }
    }

    public void reset() {
        fitImageToView();
    }

    public final void handleTouch(MotionEvent event) {
        // Maps the screen point through the inverse image matrix; with scale 2 and translation
        // (100, 50), a touch at (300, 250) becomes image pixel (100, 100).
        float[] point = tmpPoint;
        point[0] = event.getX();
        point[1] = event.getY();
        // 将触摸点转换成图片内部像素位置
        getCurrentMatrix().invert(tmpMatrix);
        tmpMatrix.mapPoints(tmpPoint);

        EditOperate currOp = getCurrBaseOperate();
        if (currOp != null) {
            // The operation gets the original event plus the image-space point, so it reads the
            // action itself, possibly already rewritten to ACTION_CANCEL by onTouchEvent.
            currOp.onTouch(event, tmpPoint[0], tmpPoint[1]);
        }

        // DOWN and MOVE store the screen position so the magnifier follows the finger; UP and
        // CANCEL reset it to (0,0), which onDraw treats as no touch and so hides the magnifier.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouchDown.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchDown.set(0f, 0f);
                break;
        }
    }

    public final void drawZoomBitmap(Canvas canvas) {
        // rectSrc and rectDst have the same size, so START fitting gives scale 1 and the matrix
        // only shifts the cache region around the touch into the magnifier square.
        tmpBmpDrawMatrix.setRectToRect(new RectF(rectSrc), new RectF(rectDst), Matrix.ScaleToFit.START);
        // Clips to the square or to its inscribed circle, then draws the cache bitmap, which holds
        // the operations' drawing, over the image that drawZoomContent already drew there.
        if (this.mZoomViewShapeType == SHAPE_CUBE) {
            // restoreToCount drops the clip so later drawing is not confined to the magnifier.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.clipRect(rectDst);
            canvas.drawBitmap(mCacheBitmap, tmpBmpDrawMatrix, mZoomViewPaint);
            canvas.restoreToCount(saveCount);
        } else {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            tmpPath.reset();
            tmpPath.addCircle(rectDst.centerX(), rectDst.centerY(), rectDst.width() / 2, Path.Direction.CCW);
            canvas.clipPath(tmpPath);
            canvas.drawBitmap(mCacheBitmap, tmpBmpDrawMatrix, mZoomViewPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    public void notifyCanUndoRedoStateChanged() {
        if (mICallback != null) {
            // Reports the current state rather than a change, so callers invoke it after anything
            // that may alter undo or redo availability.
            mICallback.onUndoRedoStateChanged(canUndo(), canRedo());
        }
    }

    public final void drawZoomContent(Canvas canvas) {
        if (getDrawable() == null) return;

        float[] p = tmpTouchPoint;
        p[0] = mTouchDown.x;
        p[1] = mTouchDown.y;

        // Reads the scale terms; the magnifier shows the image at the same scale it has on screen.
        getImageMatrix().getValues(matrixValues);
        // 还原到原图才能，保证准确性
        getImageMatrix().invert(tmpRevertMatrix);
        // The touch point in image pixel coordinates, used to center the copy.
        tmpRevertMatrix.mapPoints(tmpTouchPoint);

        int saveCount = canvas.getSaveCount();
        canvas.save();

        if (this.mZoomViewShapeType == SHAPE_CUBE) {
            canvas.clipRect(rectDst);
        } else {
            tmpPath.reset();
            tmpPath.addCircle(rectDst.centerX(), rectDst.centerY(), rectDst.width() / 2, Path.Direction.CCW);
            canvas.clipPath(tmpPath);
        }

        canvas.scale(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y]);
        // After scaling by s, translating by -p + (left + width/2)/s puts image point p at the
        // magnifier center, because (p + t)·s = left + width/2. Example: s = 2, p = 300, left = 0
        // and width = 360 give t = -210 and screen x 180.
        canvas.translate(-tmpTouchPoint[0] + (rectDst.left / matrixValues[Matrix.MSCALE_X]) + (rectDst.width() / 2 / matrixValues[Matrix.MSCALE_X]), -tmpTouchPoint[1] + (rectDst.top / matrixValues[Matrix.MSCALE_Y]) + (rectDst.height() / 2 / matrixValues[Matrix.MSCALE_Y]));

        // Fills the clipped area first so transparent parts of the image show the chosen
        // background.
        canvas.drawColor(mZoomViewBgColor);
        getDrawable().draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Lets every operation free its resources; call it when the view is no longer used.
     */
    public void onDestroy() {
        for (EditOperate operate : mOperateList) {
            operate.release();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cache exists only after onSizeChanged has run, so nothing is composited before the
        // first layout.
        if (mCacheCanvas != null) {         // 如果不为空
            mCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);   // 恢复透明背景画布
            // The cache canvas takes the image matrix so operations draw in image pixel
            // coordinates and line up with the picture.
            mCacheCanvas.setMatrix(getCurrentMatrix());
            drawOperates(mCacheCanvas); // 所有操作重新绘制
            // Copied at (0,0) with no transform because the cache has the view's size.
            canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
        }

        // (0,0) is the no-touch marker that handleTouch sets on release or cancel.
        if (!mTouchDown.equals(0.0f, 0.0f)) {
            this.drawZoomView(canvas);
        }
    }

    public Bitmap onDrawMaskBitmap() {
        return ((MaskOperate) mMaskOp).getMaskBitmap();
    }

    /**
     * Restores every operation from the bundle, then notifies the listener because the restored
     * history changes undo and redo availability.
     */
    public void onRestoreInstanceStateSerializable(Bundle savedInstanceState) {
        for (EditOperate operate : mOperateList) {
            operate.restoreState(savedInstanceState);
        }

        notifyCanUndoRedoStateChanged();
    }

    /**
     * All operations write into the same bundle, so their keys must not collide.
     */
    public void onSaveInstanceStateSerializable(Bundle outState) {
        for (EditOperate operate : mOperateList) {
            operate.saveState(outState);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewWidth = w;
        this.mViewHeight = h;
        // Unless disabled through setAdjustWhenViewSizeChanged, the drawable is refitted to the
        // new size, which discards any pan or zoom.
        if (mAdjustWhenViewSizeChanged) {
            // 调整图片到最合适屏幕的位置和大小
            fitImageToView();
        }
        // The cache is rebuilt only when the size differs; ARGB_4444 stores 16 bits per pixel, and
        // density 0 (DENSITY_NONE) keeps the bitmap from being rescaled when drawn.
        if (mCacheBitmap == null || mCacheBitmap.getWidth() != w || mCacheBitmap.getHeight() != h) {
            mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            mCacheBitmap.setDensity(0);
            mCacheCanvas = new Canvas(mCacheBitmap);
        }
        onOperateSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable the view declines the gesture, so it gets no further events from that
        // gesture.
        if (getDrawable() == null) return false;

        // 触摸点
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                handleTouch(event);
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 取消当前触摸点，避免多点触摸影响
                mMatrix.set(getImageMatrix());
                mSavedMatrix.set(mMatrix);
                midPoint(mCenterPoint, event);
                mStartDistance = spacing(event);
                mStartPoint.x = mCenterPoint.x;
                mStartPoint.y = mCenterPoint.y;
                // Rewriting the event as CANCEL ends the operation's single-finger stroke and
                // hides the magnifier, so the pinch does not draw.
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleTouch(event);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // One pointer continues the operation's stroke; two or more drive pan and zoom
                // using pointers 0 and 1.
                if (event.getPointerCount() <= 1) {
                    handleTouch(event);
                } else {
                    midPoint(tmpCenterPoint, event);

                    // 与开始比较的缩放倍数
                    mMatrix.set(mSavedMatrix);
                    mMatrix.getValues(tmpMatrixValues);
                    tmpDistance = spacing(event);
                    // Ratio of the current spacing to the starting spacing, applied to the saved
                    // scale.
                    tmpScale = tmpDistance / mStartDistance;

                    // 在缩放范围内直接缩放
                    if (mMinScale <= tmpMatrixValues[Matrix.MSCALE_X] * tmpScale && tmpMatrixValues[Matrix.MSCALE_X] * tmpScale <= mMaxScale) {
                        // The scale pivots on the center where the pinch began, not the current
                        // one; the center's travel is added below as a translation.
                        mMatrix.postScale(tmpScale, tmpScale, mCenterPoint.x, mCenterPoint.y);
                    } else if (mMinScale > tmpMatrixValues[Matrix.MSCALE_X] * tmpScale) {
                        // 缩小到最小
                        mMatrix.postScale(mMinScale / tmpMatrixValues[Matrix.MSCALE_X], mMinScale / tmpMatrixValues[Matrix.MSCALE_X], mCenterPoint.x, mCenterPoint.y);
                    } else if (mMaxScale < tmpMatrixValues[Matrix.MSCALE_X] * tmpScale) {
                        // 放大到最大
                        mMatrix.postScale(mMaxScale / tmpMatrixValues[Matrix.MSCALE_X], mMaxScale / tmpMatrixValues[Matrix.MSCALE_X], mCenterPoint.x, mCenterPoint.y);
                    }

                    // 移动中。。。
                    tmpX = tmpCenterPoint.x - mStartPoint.x; // 得到x轴的移动距离
                    tmpY = tmpCenterPoint.y - mStartPoint.y; // 得到y轴的移动距离
                    mMatrix.postTranslate(tmpX, tmpY);

                    // Applying the rebuilt matrix redraws the image, and the cache follows because
                    // onDraw reads the same matrix.
                    setImageMatrix(mMatrix);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: // 多点松开
            {
                // Lifting one of several fingers also cancels the operation's stroke; later MOVE
                // events from the remaining finger go to handleTouch again.
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleTouch(event);
            }
            break;
            case MotionEvent.ACTION_UP:
                // performClick is called before the release reaches the operation, and the
                // listener then learns whether the finished stroke made undo possible.
                performClick();
                handleTouch(event);
                notifyCanUndoRedoStateChanged();
                break;
            case MotionEvent.ACTION_CANCEL:
                handleTouch(event);
                break;
            default:

                break;
        }

        // Every event is consumed while a drawable is set.
        return true;
    }

    public final void drawZoomView(Canvas canvas) {
        // The rects are created lazily from mZoomViewSize unless setZoomViewSize has already made
        // them.
        if (rectDst == null || rectSrc == null) {
            //初始化图片绘制目标大小
            rectDst = new Rect(0, 0, mZoomViewSize, mZoomViewSize);
            rectSrc = new Rect(0, 0, mZoomViewSize, mZoomViewSize);
        }
        // 触摸点靠近左上角时放到右上角
        if (mTouchDown.x < 20 * dp + rectDst.width() && mTouchDown.y < 20 * dp + rectDst.height()) {
            // 右
            rectDst.offsetTo(this.getWidth() - rectDst.width(), 0);
        } else {
            // 左
            rectDst.offsetTo(0, 0);
        }
        // rectSrc is centered on the touch in screen coordinates, which are also cache-bitmap
        // coordinates; near an edge it can extend past the bitmap, where nothing is drawn.
        rectSrc.offsetTo((int) mTouchDown.x - rectDst.width() / 2, (int) mTouchDown.y - rectDst.height() / 2);

        // Image first, then the cache overlay, then the border, so the border stays on top.
        drawZoomContent(canvas);
        drawZoomBitmap(canvas);

        if (mZoomViewShapeType == SHAPE_CUBE) {
            canvas.drawRect(rectDst, mZoomViewPaint);
        } else {
            canvas.drawCircle(rectDst.centerX(), rectDst.centerY(), rectDst.width() / 2, mZoomViewPaint);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 调整图片到最合适屏幕的位置和大小
     */
    public final void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        float bmpWidth = width;
        float bmpHeight = height;
        float widthScale = mViewWidth / bmpWidth;
        float heightScale = mViewHeight / bmpHeight;

        float scale = Math.min(widthScale, heightScale);
        // The side that limits the scale gets no margin and the other side is centered. Example: a
        // 1080×1920 view and a 2000×1000 drawable give scales 0.54 and 1.92, so scale 0.54, xSpace
        // 0 and ySpace 960 − 270 = 690.
        float xSpace = widthScale == scale ? 0 : mViewWidth / 2 - bmpWidth * scale / 2;
        float ySpace = heightScale == scale ? 0 : mViewHeight / 2 - bmpHeight * scale / 2;

        // 居中显示
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(xSpace, ySpace);
        // Replaces any pan or zoom; invalidate then redraws the cache under the new matrix.
        setImageMatrix(matrix);

        invalidate();
    }

    public final void midPoint(PointF point, MotionEvent event) {
        // Average of pointers 0 and 1, written into the given point so no object is created.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void setAdjustWhenViewSizeChanged(boolean adjustWhenViewSizeChanged) {
        this.mAdjustWhenViewSizeChanged = adjustWhenViewSizeChanged;
    }

    public void setHasChanged(boolean changed) {
        ((MaskOperate) mMaskOp).setChanged(changed);
    }

    public void setICallback(UndoRedoListener iCallback) {
        this.mICallback = iCallback;
    }

    public void setMinScale(float mMinScale) {
        // Never below 0.1, whatever value is passed.
        this.mMinScale = Math.max(DEFAULT_MIN_SCALE, mMinScale);
    }

    public void setMinZoomHeightPixel(float minZoomHeightPixel) {
        // Sets the maximum zoom, capped at 10; the argument is used directly as a scale factor.
        this.mMaxScale = Math.min(DEFAULT_MAX_SCALE, minZoomHeightPixel);
    }

    /**
     * 设置操作模式
     *
     * @param mode
     */
    public void setOperateMode(int mode) {
        setOperateModeInternal(mCurrOpMode, mode);
    }

    public final void setOperateModeInternal(int oldMode, int newMode) {
        // Deselects all operations, selects the one for the new mode and redraws; in modes without
        // an operation nothing ends up selected.
        this.mCurrOpMode = newMode;
        updateSelectedState();
        // 重新绘制
        invalidate();
    }

    public void setZoomViewBgColor(int resId) {
        // The value is later passed to drawColor, so it must be a color int.
        this.mZoomViewBgColor = resId;
    }

    public void setZoomViewBorder(int borderColor, int borderPixel) {
        // Border width is in pixels and replaces the 1 dp default set in init.
        mZoomViewPaint.setColor(borderColor);
        mZoomViewPaint.setStrokeWidth(borderPixel);
    }

    public void setZoomViewShape(int type) {
        this.mZoomViewShapeType = type;
    }

    public void setZoomViewSize(int mZoomViewSize) {
        this.mZoomViewSize = mZoomViewSize;
        // Rebuilds both rects so the next magnifier draw uses the new size; drawZoomView
        // recomputes their positions each time.
        this.rectDst = new Rect(0, 0, mZoomViewSize, mZoomViewSize);
        this.rectSrc = new Rect(0, 0, mZoomViewSize, mZoomViewSize);
    }

    public void redo() {
        // Runs on the active operation, then reports the new undo and redo availability.
        redoOperate();
        notifyCanUndoRedoStateChanged();
    }

    public void undo() {
        undoOperate();
        notifyCanUndoRedoStateChanged();
    }
}
