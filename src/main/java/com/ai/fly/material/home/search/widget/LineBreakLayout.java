/*
 * Arranges child views either as a wrapping flow of lines or as a fixed-column grid, filling them
 * from an Adapter. When an adapter is set, it registers a DataSetObserver so that each data change
 * re-runs populate, which reuses, adds or removes children. onMeasure sizes the children and
 * records in mMaxCount how many of them fit within the line limit. onLayout then places only that
 * many children, so measure must run before layout. dispatchDraw can paint divider bands into the
 * gaps between children, using the column count that grid mode relies on.
 */
package com.ai.fly.material.home.search.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.ai.fly.material.home.R;
import com.ai.fly.utils.DensityUtil2;

public class LineBreakLayout extends ViewGroup {

    private static final String TAG = "NGLineBreakLayout";

    /**
     * Sentinel for mMaxLine meaning the number of flow lines is not limited.
     */
    public static final int INVALID_MAX_LINE = -1;

    private int mVerticalSpacing = 20;

    private int mHorizontalSpacing = 20;

    /**
     * Inset at the top and bottom of each vertical divider band, so the band is shorter than the
     * row it sits in.
     */
    private int mVerticalDividerSpacing = 0;

    private int mMaxLine = INVALID_MAX_LINE;

    /**
     * Zero or negative selects flow mode in onMeasure, and a positive value selects grid mode.
     */
    private int mNumColumns = -1;

    /**
     * Number of leading children that onLayout places; onMeasure recomputes it on every pass.
     */
    private int mMaxCount = 0;

    private boolean mNeedDivider = false;

    private Paint mDividerPaint;

    private Path mDividerPath;

    private int mColumnWidth;

    private int mGravity = Gravity.NO_GRAVITY;

    /**
     * Scratch rectangles reused on every line so that Gravity.apply does not allocate during
     * layout.
     */
    private Rect mBoundsRect;

    private Rect mLineRect;

    private Adapter mAdapter;

    private OnItemClickListener mOnItemClickListener;

    private DataSetObserver mDataSetObserver;

    public LineBreakLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Lets the data-set observer trigger populate without holding its own reference to the
     * adapter.
     */
    public static void refreshItems(LineBreakLayout layout) {
        layout.populate();
    }

    /**
     * The click handler reads the listener through this at click time, so it uses whatever
     * listener is current then, not the one present when it was bound.
     */
    public static OnItemClickListener getOnItemClickListener(LineBreakLayout layout) {
        return layout.mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(LineBreakLayout parent, View view, int position);
    }

    /**
     * Sums the widths of the visible children from index start that fit between left and right,
     * with mHorizontalSpacing between them; GONE children are skipped. For example, widths 40, 50
     * and 60 with spacing 10, left 0 and right 120 give 50, then 110, and the third child breaks
     * the loop; the trailing spacing is removed, giving 100.
     */
    public final int getLineWidth(int start, int left, int right) {
        int count = getChildCount();
        int lineWidth = 0;
        while (left < right && start < count) {
            View child = getChildAt(start);
            int w = child.getMeasuredWidth();
            if (child.getVisibility() != GONE) {
                if (left + w > right) {
                    break;
                }
                lineWidth += w + mHorizontalSpacing;
                left += w + mHorizontalSpacing;
            }
            start++;
        }
        lineWidth = lineWidth > 0 ? lineWidth - mHorizontalSpacing : lineWidth;
        return lineWidth;
    }

    /**
     * The dp-based spacings replace the 20-pixel field defaults, and XML attributes then override
     * them. The one-argument constructor passes null attrs, so only the dp defaults apply there.
     */
    public final void init(Context context, AttributeSet attrs) {
        mVerticalSpacing = DensityUtil2.dpToPx(context, 10.0F);
        mHorizontalSpacing = DensityUtil2.dpToPx(context, 10.0F);
        mBoundsRect = new Rect();
        mLineRect = new Rect();
        mDividerPaint = new Paint();
        mDividerPath = new Path();

        if (attrs != null) {
            final TypedArray attributes = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
            setGravity(attributes.getInteger(R.styleable.LineBreakLayout_android_gravity, Gravity.NO_GRAVITY));
            setVerticalSpacing(attributes.getDimensionPixelSize(R.styleable.LineBreakLayout_android_verticalSpacing, mVerticalSpacing));
            setHorizontalSpacing(attributes.getDimensionPixelSize(R.styleable.LineBreakLayout_android_horizontalSpacing, mHorizontalSpacing));
            setNumColumns(attributes.getInt(R.styleable.LineBreakLayout_android_numColumns, mNumColumns));
            int dividerIndex = R.styleable.LineBreakLayout_android_divider;
            // The divider is enabled only when the attribute is present, because setDivider always
            // turns mNeedDivider on.
            if (attributes.hasValue(dividerIndex)) {
                setDivider(attributes.getColor(dividerIndex, Color.TRANSPARENT));
            }
            attributes.recycle();
        }
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Dividers are drawn after the children, so they paint over anything that reaches into the
        // gaps.
        super.dispatchDraw(canvas);

        if (mNeedDivider) {
            mDividerPath.reset();
            int count = getChildCount();
            View prevChild = null;
            for (int i = 0; i < count; i++) {
                View nextChild = getChildAt(i);
                if (prevChild != null) {
                    // A child whose index starts a new grid row adds a full-width band covering
                    // the vertical gap above it, and a band one spacing wide to its right.
                    if (i > 0 && i % mNumColumns == 0) {
                        //draw horizontal line
                        mDividerPath.addRect(0, prevChild.getBottom(), getWidth(),
                                nextChild.getTop(), Path.Direction.CW);
                        //draw vertical spacing
                        mDividerPath.addRect(nextChild.getRight(),
                                nextChild.getTop() + mVerticalDividerSpacing,
                                nextChild.getRight() + mHorizontalSpacing,
                                nextChild.getBottom() - mVerticalDividerSpacing, Path.Direction.CW);
                    } else if (i % mNumColumns <= mNumColumns) {
                        //draw vertical line
                        mDividerPath.addRect(prevChild.getRight(), prevChild.getTop() + mVerticalDividerSpacing,
                                nextChild.getLeft(), nextChild.getBottom() - mVerticalDividerSpacing, Path.Direction.CW);
                        //draw vertical spacing
                        if (i == count - 1 && i % mNumColumns != mNumColumns - 1) {
                            // The last child, when it does not end its row, gets a band to its
                            // right so that the divider continues past the final item.
                            mDividerPath.addRect(nextChild.getRight(), nextChild.getTop() + mVerticalDividerSpacing,
                                    nextChild.getRight() + mHorizontalSpacing,
                                    nextChild.getBottom() - mVerticalDividerSpacing, Path.Direction.CW);
                        }
                    }
                }
                prevChild = nextChild;
            }

            mDividerPath.close();
            canvas.drawPath(mDividerPath, mDividerPaint);
        }
    }


    /**
     * Needs a non-null adapter. Children beyond the item count are removed first. Existing
     * children are passed to getView as the convertView, and the returned view is not used, so
     * those children change only through what getView does to the view it is given. New views are
     * bound to their position and appended.
     */
    public final void populate() {
        int childCount = getChildCount();
        int itemCount = mAdapter.getCount();
        if (childCount > itemCount) {
            removeViews(itemCount, childCount - itemCount);
        }
        for (int i = 0; i < itemCount; i++) {
            if (i < getChildCount()) {
                View child = getChildAt(i);
                mAdapter.getView(i, child, this);
            } else {
                View child = mAdapter.getView(i, null, null);
                if (child != null) {
                    bindClickListener(child, i);
                    addView(child);
                }
            }
        }
    }

    /**
     * Does nothing when no listener is set, so children added before a listener exists get a
     * handler only when setOnItemClickListener binds them later. The position is fixed when the
     * handler is bound.
     */
    public final void bindClickListener(final View itemView, final int position) {
        if (mOnItemClickListener == null) {
            return;
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LineBreakLayout.getOnItemClickListener(LineBreakLayout.this) != null) {
                    LineBreakLayout.getOnItemClickListener(LineBreakLayout.this).onItemClick(LineBreakLayout.this, itemView, position);
                }
            }
        });
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int currentWidth = r - l;

        int left = paddingLeft;
        int top = getPaddingTop();
        int right = currentWidth - paddingRight;

        int rowHeight = 0;

        Log.d("LineBreakLayout", "mMaxCount=" + mMaxCount);

        int maxCount = mMaxCount;
        // Iterates over mMaxCount rather than the child count, so children that onMeasure cut off
        // by the line limit are never laid out.
        for (int i = 0; i < maxCount; i++) {
            View v = getChildAt(i);
            if (v == null) {
                continue;
            }

            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();

            int widthSize = w;
            int heightSize = h;

            if (v.getVisibility() != GONE) {
                // start a new line when the child does not fit or is the first one
                if (left + w > right || i == 0) {
                    if (i == 0) {
                        top += rowHeight;
                    } else {
                        top += rowHeight + mVerticalSpacing;
                    }

                    rowHeight = h;

                    left = paddingLeft;

                    mBoundsRect.set(left, top, right, top + rowHeight);
                    // With horizontal gravity, the line's content width is centred or aligned
                    // inside the bounds. For example, with the bounds running from 0 to 300, a
                    // line width of 200 and CENTER_HORIZONTAL, the line starts at 50.
                    if (Gravity.isHorizontal(mGravity)) {
                        int width = getLineWidth(i, paddingLeft, right);
                        Gravity.apply(mGravity, width, h, mBoundsRect, mLineRect);
                        left = mLineRect.left;
                    }
                } else {
                    // A line's height starts as the height of its first child and grows to the
                    // tallest child placed on it.
                    rowHeight = Math.max(rowHeight, heightSize);
                }

                v.layout(left, top, left + widthSize, top + heightSize);
                left += widthSize + mHorizontalSpacing;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        mMaxCount = 0;

        int width = 0;
        int height = 0;
        int row = 0;
        int line_width = 0;
        int line_height = 0;

        // Flow mode measures children with the parent specs and wraps a child onto the next line
        // when the running width exceeds the padded available width. GONE children still count
        // toward mMaxCount.
        if (mNumColumns <= 0) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            for (int i = 0; i < count; i++) {
                mMaxCount++;

                View v = getChildAt(i);

                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();

                if (v.getVisibility() != GONE) {
                    line_width += w;
                    if (line_width > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                        // On reaching the line limit, the overflowing child is taken back out of
                        // mMaxCount and measuring stops, so that child and every later one are
                        // left unplaced.
                        if (mMaxLine != INVALID_MAX_LINE && row >= mMaxLine - 1) {
                            mMaxCount--;
                            break;
                        }
                        row++;
                        height += line_height + mVerticalSpacing;
                        line_height = h;
                        line_width = w + mHorizontalSpacing;
                    } else {
                        line_height = Math.max(line_height, h);
                        line_width += mHorizontalSpacing;
                    }
                }
            }
        } else {
            // The column width is the padded width minus the gaps between columns, divided evenly.
            // For example, 300 pixels, 4 columns and a spacing of 12 give (300 - 36) / 4 = 66, so
            // a row of measured children fits the line test in onLayout.
            mColumnWidth = (int) ((sizeWidth - getPaddingLeft() - getPaddingRight()
                    - (mNumColumns - 1) * mHorizontalSpacing * 1.0f) / mNumColumns);
            // This truncates, so fewer children than columns leaves row at 0 and the measured
            // width wraps the content instead of filling the spec.
            row = (int) (count * 1.0f / mNumColumns);
            for (int i = 0; i < count; i++) {
                mMaxCount++;

                View v = getChildAt(i);

                int tmpWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY);
                int tmpHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.UNSPECIFIED);
                int childWidthSpec = getChildMeasureSpec(tmpWidthMeasureSpec, 0, LayoutParams.MATCH_PARENT);
                int childHeightSpec = getChildMeasureSpec(tmpHeightMeasureSpec, 0,
                        LayoutParams.WRAP_CONTENT);
                v.measure(childWidthSpec, childHeightSpec);

                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();

                // At i = 0, line_height is still 0, so the first row adds only mVerticalSpacing
                // here.
                if (i % mNumColumns == 0) {
                    height += line_height + mVerticalSpacing;
                    line_height = h;
                    line_width = 0;
                } else {
                    line_height = Math.max(line_height, h);
                }

                line_width += w + mHorizontalSpacing;
            }
        }

        // Adds the last line, which the break logic above never added itself.
        height += line_height + getPaddingTop() + getPaddingBottom();

        // A single line wraps its content; line_width still includes one trailing horizontal
        // spacing. Two or more lines take the full spec width.
        if (row == 0) {
            width = line_width + getPaddingLeft() + getPaddingRight();
        } else {
            width = sizeWidth;
        }

        Log.d("LineBreakLayout", "width=" + (widthMode == MeasureSpec.EXACTLY ? sizeWidth : width)
                + "; height=" + (heightMode == MeasureSpec.EXACTLY ? sizeHeight : height));
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? sizeWidth : width, heightMode == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    /**
     * Unregisters the observer from the previous adapter before replacing it. A null adapter
     * leaves the current children in place.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;

        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    refreshItems(LineBreakLayout.this);
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
            populate();
        }
    }

    /**
     * These spacings are raw pixels, unlike the dp-converted defaults set in init.
     */
    public void setDefaultGridAttr() {
        setNumColumns(4);
        setBackgroundColor(Color.WHITE);
        setVerticalScrollBarEnabled(true);
        setVerticalSpacing(5);
        setHorizontalSpacing(3);
    }

    /**
     * None of these setters requests layout or a redraw, so their changes appear on the next pass.
     */
    public void setDivider(int divider) {
        mNeedDivider = true;
        mDividerPaint.setColor(divider);
    }

    public void setDivider(int divider, int verticalSpacing) {
        mVerticalDividerSpacing = verticalSpacing;
        setDivider(divider);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setHorizontalSpacing(int spacing) {
        mHorizontalSpacing = spacing;
    }

    /**
     * Any value set here is replaced when onMeasure next runs.
     */
    public int setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return maxCount;
    }

    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    /**
     * Rebinds every existing child, using its index as the position. A null listener returns
     * early, and any handlers already bound then do nothing because they read the listener at
     * click time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;

        if (mOnItemClickListener == null) {
            return;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            bindClickListener(getChildAt(i), i);
        }
    }

    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = spacing;
    }
}
