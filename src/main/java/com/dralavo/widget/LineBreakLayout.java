/*
 * Lays out children in rows, starting a new row when the next child would pass the right padding
 * edge. When a positive column count is set, onMeasure sizes every child to an equal column width,
 * so each row holds that many children. onMeasure also records in mMaxCount how many children fit,
 * honouring mMaxLine, and onLayout places only those children, shifting each row by horizontal
 * gravity through getLineWidth. Children can come from an Adapter: setAdapter registers an
 * observer that reruns populateViews on each data change, and populateViews reuses, replaces,
 * appends or removes child views and binds item clicks. dispatchDraw can paint the gaps between
 * children in a divider colour.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.dralavo.commonutil.util.DisplayUtil;
import com.yy.commonui.R;

public class LineBreakLayout extends ViewGroup {
    private static final String TAG = "NGLineBreakLayout";

    // 行间隔
    private int mVerticalSpacing = 20;
    // 列间隔
	private int mHorizontalSpacing = 20;

	/**
	 * Inset, in px, taken off the top and bottom of each vertical divider bar, so the bar is
	 * shorter than the child beside it.
	 */
	private int mVerticalDividerSpacing = 0;

	// -1表示不限制，否则就按这个数字来
	private int mMaxLine = -1;

	/**
	 * onMeasure checks mMaxLine only in wrap mode (mNumColumns not positive).
	 */
	public static final int INVALID_MAX_LINE = -1;

	/**
	 * A rectangle used in calculating Gravities
	 */
	private Rect mBoundsRect;
	/**
	 * Output rect of Gravity.apply in onLayout; its left edge is the starting x of a
	 * gravity-aligned row.
	 */
	private Rect mLineRect;

	private int mGravity = Gravity.NO_GRAVITY;
	// 一行的列数，当numColumns>0时，不能自动换行
	private int mNumColumns = -1;

	// 总共可以显示多少个item
	private int mMaxCount = 0;

	/**
	 * Width each child is measured to in grid mode; it is recomputed on every onMeasure.
	 */
	private int mColumnWidth;

	/**
	 * Only setDivider sets this, and nothing in this class turns it off again.
	 */
	private boolean mNeedDivider = false;

	private Paint mDividerPaint;

	private Path mDividerPath;

	public interface OnItemClickListener {
		void onItemClick(LineBreakLayout parent, View itemView, int position);
	}

	public LineBreakLayout(Context context) {
		super(context);
		init(context, null);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Sums the widths of the visible children that fit on one row starting at index start, with
	 * mHorizontalSpacing between them and none after the last. GONE children are skipped, and the
	 * loop stops at the first child that does not fit. For example, children of 100 and 80 px with
	 * spacing 10 in a 250 px row give 110, then 200, minus the trailing 10, which is 190.
	 */
	public final int getLineWidth(int start, int left, int right) {
		int width = 0;
		int index = start;
		int childCount = getChildCount();
		while (left < right && index < childCount) {
			View view = getChildAt(index);
			int childWidth = view.getMeasuredWidth();
			if (view.getVisibility() != View.GONE) {
				if (left + childWidth <= right) {
					width += childWidth + mHorizontalSpacing;
					left += childWidth + mHorizontalSpacing;
				} else {
					break;
				}
			}
			index++;
		}
		if (width > 0) {
			width -= mHorizontalSpacing;
		}
		return width;
	}

	/**
	 * The 10 dp spacings are set before the XML is read, so they become the fallbacks for absent
	 * attributes. The divider is enabled only when its attribute has a value.
	 */
	public final void init(Context context, AttributeSet attrs) {
		this.mVerticalSpacing = DisplayUtil.dpToPx(10);
		this.mHorizontalSpacing = DisplayUtil.dpToPx(10);
		this.mBoundsRect = new Rect();
		this.mLineRect = new Rect();
		this.mDividerPaint = new Paint();
		this.mDividerPath = new Path();

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.LineBreakLayout);

			// A missing gravity yields 0, which equals Gravity.NO_GRAVITY, so rows stay
			// left-aligned.
			int index = a.getInteger(R.styleable.LineBreakLayout_android_gravity,
					0);
			setGravity(index);

			int vs = a.getDimensionPixelSize(R.styleable.LineBreakLayout_android_verticalSpacing,
					mVerticalSpacing);
			setVerticalSpacing(vs);

			int hs = a.getDimensionPixelSize(R.styleable.LineBreakLayout_android_horizontalSpacing,
					mHorizontalSpacing);
			setHorizontalSpacing(hs);

			int numColumns = a.getInt(R.styleable.LineBreakLayout_android_numColumns, mNumColumns);
			setNumColumns(numColumns);

			int dividerColor = R.styleable.LineBreakLayout_android_divider;
			if (a.hasValue(dividerColor)) {
				setDivider(a.getColor(dividerColor, 0x00000000));
			}

			a.recycle();
		}
	}

	/**
	 * Builds one path of rectangles covering the gaps between children, after the children are
	 * drawn. Rows are found with i % mNumColumns, so the result follows the grid column count.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mNeedDivider) {
			mDividerPath.reset();
			final int childCount = getChildCount();
			View previous = null;
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				if (previous != null) {
					// At the first child of a new row, this fills the full-width horizontal gap
					// from the bottom of the previous row's last child down to this row's top. It
					// also adds the vertical gap to the right of this child.
					if (i > 0 && i % mNumColumns == 0) {
						mDividerPath.addRect(
								0,
								previous.getBottom(),
								getWidth(),
								view.getTop(),
								Path.Direction.CW);

						mDividerPath.addRect(
								view.getRight(),
								view.getTop() + mVerticalDividerSpacing,
								view.getRight() + mHorizontalSpacing,
								view.getBottom() - mVerticalDividerSpacing,
								Path.Direction.CW);
					} else if (i % mNumColumns <= mNumColumns) {
						// Within a row, this fills the vertical gap between the previous child and
						// this one, inset by mVerticalDividerSpacing at top and bottom.
						mDividerPath.addRect(
								previous.getRight(),
								previous.getTop() + mVerticalDividerSpacing,
								view.getLeft(),
								view.getBottom() - mVerticalDividerSpacing,
								Path.Direction.CW);

						// A last child that does not end its row also gets a bar on its right.
						// With 4 columns and 6 children, child 5 sits in column 1, so a bar
						// follows it.
						if (i == childCount - 1) {
							if (i % mNumColumns != mNumColumns - 1) {
								mDividerPath.addRect(
										view.getRight(),
										view.getTop() + mVerticalDividerSpacing,
										view.getRight() + mHorizontalSpacing,
										view.getBottom() - mVerticalDividerSpacing,
										Path.Direction.CW);
							}

						}
					}
				}
				previous = view;
			}

			mDividerPath.close();
			canvas.drawPath(mDividerPath, mDividerPaint);
		}
	}

	/**
	 * Populates this adapter view with all of the data from the adapter.
	 */
	public final void populateViews() {
		// Reads mAdapter without a null check, so an adapter must be set. Surplus children are
		// trimmed first, so 5 children and 3 items give removeViews(3, 2), and the loop then only
		// reuses or appends.
		int childViewCount = getChildCount();
		final int itemCount = mAdapter.getCount();

		// 将多于的view移去
		if (childViewCount > itemCount) {
			int startRemoveIndex = itemCount;
			int length = childViewCount - itemCount;
			removeViews(startRemoveIndex, length);
		}

		// Existing children are offered to getView for reuse; positions beyond the current
		// children get a new view appended at the end.
		for (int i = 0; i < itemCount; i++) {
			if (i < getChildCount()) {
				View view = getChildAt(i);
				View newView = mAdapter.getView(i, view, LineBreakLayout.this);
				// An adapter that builds a new view instead of reusing this one replaces the child.
				if (newView != null && newView != view) {
					removeViewAt(i);
					bindItemClick(newView, i);
					addView(newView, i);
				}
			} else {
				// Appended views are requested with a null convertView and a null parent. A null
				// result is not added.
				View view = mAdapter.getView(i, null, null);

				if (view != null) {
					bindItemClick(view, i);
					addView(view);
				}
			}
		}
	}

	/**
	 * Does nothing until a listener is set; setOnItemClickListener binds the existing children
	 * later. The listener field is reread at click time, while the view and position are the ones
	 * captured here.
	 */
	public final void bindItemClick(final View view, final int position) {
		if (mOnItemClickListener == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(LineBreakLayout.this, view, position);
				}
			}
		});
	}

	private Adapter mAdapter;

	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Abstract Method for Layout
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int paddingLeft = getPaddingLeft();
		int left = paddingLeft;
		int right = width - getPaddingRight();
		int top = getPaddingTop();
		int maxHeight = 0;
		int start = 0;
		// Only the first mMaxCount children from onMeasure are placed, so children dropped by
		// mMaxLine get no layout.
		for (int i = start; i < mMaxCount; i++) {
			View child = getChildAt(i);
			if (child == null) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (child.getVisibility() != View.GONE) {
				// Index 0 always opens the first row with no vertical spacing. A later row moves
				// down by the previous row's tallest child plus mVerticalSpacing.
				if (left + childWidth > right || i == 0) {
					top += maxHeight + (i == 0 ? 0 : mVerticalSpacing);
					mBoundsRect.set(paddingLeft, top, right, top + childHeight);
					// With horizontal gravity, the row's line width is fitted into the padded
					// width. With centre gravity, bounds 0 to 300 and a 190 px line give left =
					// (300 − 190) / 2 = 55.
					if (Gravity.isHorizontal(mGravity)) {
						int lineWidth = getLineWidth(i, paddingLeft, right);
						Gravity.apply(mGravity, lineWidth, childHeight,
								mBoundsRect, mLineRect);
						left = mLineRect.left;
					} else {
						left = paddingLeft;
					}
					maxHeight = childHeight;
				} else {
					maxHeight = Math.max(maxHeight, childHeight);
				}
				child.layout(left, top, left + childWidth, top + childHeight);
				left += childWidth + mHorizontalSpacing;
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		int realWidth = widthMode == MeasureSpec.EXACTLY ? specWidth : 0;
		int realHeight = 0;

		int left = 0;
		int top = 0;
		int lineHeight = 0;
		int lineCount = 0;

		final int childCount = getChildCount();

		// Reset and recounted on every pass; onLayout loops over exactly this many child indices.
		mMaxCount = 0;

		// Grid mode gives each column (inner width − (n − 1) × spacing) / n, so 320 px, 4 columns
		// and spacing 10 give 72. Children are measured exactly that wide (MATCH_PARENT against an
		// exact spec) and at an unconstrained wrap height.
		if (mNumColumns > 0) {
			// 有一行最多显示几列的限制
			float specW = specWidth - getPaddingLeft() - getPaddingRight();
			mColumnWidth = (int) ((specW - (mNumColumns - 1) * mHorizontalSpacing * 1.0f) / mNumColumns);

			// Truncated division: 6 children in 4 columns give 1, and 3 give 0. Stored as
			// lineCount, a zero value makes the width come from the summed child widths.
			int columnCount = (int) (childCount * 1.0f / mNumColumns);

			for (int i = 0; i < childCount; i++) {
				mMaxCount++;
				View v = getChildAt(i);

				v.measure(
						ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY), 0, -1),
						ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.UNSPECIFIED), 0, -2)
				);

				int childWidth = v.getMeasuredWidth();
				int childHeight = v.getMeasuredHeight();
				// Every row start adds the previous row height plus mVerticalSpacing, so the
				// measured height includes one spacing above the first row.
				if (i % mNumColumns == 0) {
					top += lineHeight + mVerticalSpacing;
					lineHeight = childHeight;
					left = 0;
				} else {
					lineHeight = Math.max(lineHeight, childHeight);
				}
				left += childWidth + mHorizontalSpacing;
			}
			lineCount = columnCount;
		} else {
			// 一行就按实际现实的显示，自动调整行数
			measureChildren(widthMeasureSpec, heightMeasureSpec);

			// Wrap mode measures children with this layout's own specs. GONE children still count
			// toward mMaxCount, so its index range matches the child indices onLayout walks.
			for (int i = 0; i < childCount; i++) {
				mMaxCount++;
				View view = getChildAt(i);
				int childWidth = view.getMeasuredWidth();
				int childHeight = view.getMeasuredHeight();
				if (view.getVisibility() != View.GONE) {
					left += childWidth;
					if (left > specWidth - getPaddingLeft() - getPaddingRight()) {
						// The decrement is on a local copy, so mMaxLine itself never changes. With
						// mMaxLine 2, the first wrap sees 0 < 1 and opens line two; the next wrap
						// sees 1 ≥ 1, so that child and all after it are left out of mMaxCount.
						int _mMaxLine = mMaxLine;
						if (_mMaxLine != INVALID_MAX_LINE) {
							if (lineCount >= --_mMaxLine) {
								mMaxCount--;
								break;
							}
						}
						lineCount++;
						left = childWidth;
						top += lineHeight + mVerticalSpacing;
						lineHeight = childHeight;
					} else {
						lineHeight = Math.max(lineHeight, childHeight);
					}
					left += mHorizontalSpacing;
				}
			}
		}

		// Height is the last row's top plus its tallest child, plus vertical padding.
		realHeight = top + lineHeight;
		realHeight += getPaddingTop() + getPaddingBottom();
		// A single row measures to its content: the running width, which includes one trailing
		// mHorizontalSpacing, plus horizontal padding. More rows take the full spec width.
		if (lineCount == 0) {
			realWidth = left;
			realWidth += getPaddingLeft() + getPaddingRight();
		} else {
			realWidth = specWidth;
		}
		// An EXACTLY spec overrides the computed size on that axis.
		setMeasuredDimension(
				widthMode == MeasureSpec.EXACTLY ? specWidth : realWidth,
				heightMode == MeasureSpec.EXACTLY ? specHeight : realHeight
		);
	}

	/**
	 * The old adapter's observer is unregistered before switching, so a replaced adapter no longer
	 * repopulates. Each new adapter gets a fresh observer and is populated at once, while passing
	 * null leaves the current children in place.
	 */
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}

		this.mAdapter = adapter;
		if (null != mAdapter) {
			mDataSetObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					refreshViews(LineBreakLayout.this);
				}
			};
			mAdapter.registerDataSetObserver(mDataSetObserver);
			populateViews();
		}
	}

	/**
	 * The spacing setters store raw pixels, so 5 and 3 here are px, not dp.
	 */
	public void setDefaultGridAttr() {
		this.setNumColumns(4);
		this.setBackgroundColor(Color.WHITE);
		this.setVerticalScrollBarEnabled(true);
		this.setVerticalSpacing(5);
		this.setHorizontalSpacing(3);
	}

	private DataSetObserver mDataSetObserver;

	/**
	 * dispatchDraw then fills the gaps between children with this colour.
	 */
	public void setDivider(int color) {
		this.mNeedDivider = true;
		mDividerPaint.setColor(color);
	}

	/**
	 * Sets the inset used at the top and bottom of vertical bars, in px, before enabling the
	 * divider.
	 */
	public void setDivider(int color, int verticalDividerSpacing) {
		this.mVerticalDividerSpacing = verticalDividerSpacing;
		setDivider(color);
	}

	/**
	 * Set layout gravity mode
	 */
	public void setGravity(int gravity) {
		this.mGravity = gravity;
	}

	/**
	 * Set the horizontal space between each item
	 */
	public void setHorizontalSpacing(int hs) {
		this.mHorizontalSpacing = hs;
	}

	/**
	 * Read only by onMeasure in wrap mode; INVALID_MAX_LINE means no limit. The value is used on
	 * the next measure pass.
	 */
	public void setMaxLine(int line) {
		this.mMaxLine = line;
	}

	/**
	 * A positive value selects grid mode in onMeasure; zero or negative selects wrap mode.
	 */
	public void setNumColumns(int numColumns) {
		this.mNumColumns = numColumns;
	}

	private OnItemClickListener mOnItemClickListener;

	/**
	 * Binds existing children by their index, and populateViews binds views added later. Passing
	 * null returns early: children keep their click listeners, which then find no listener and do
	 * nothing.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		if (mOnItemClickListener == null) {
			return;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			bindItemClick(getChildAt(i), i);
		}
	}

	/**
	 * Set the vertical space between each nodes
	 */
	public void setVerticalSpacing(int vs) {
		this.mVerticalSpacing = vs;
	}


	/**
	 * Static entry point the data-set observer uses to repopulate from the adapter.
	 */
	public static void refreshViews(LineBreakLayout layout) {
		layout.populateViews();
	}

	public static OnItemClickListener getOnItemClickListener(LineBreakLayout layout) {
		return layout.mOnItemClickListener;
	}

}
