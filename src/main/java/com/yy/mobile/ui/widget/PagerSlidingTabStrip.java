/*
 * Renders a horizontally scrolling row of tabs bound to a ViewPager. setViewPager installs
 * PageListener on the pager, and notifyDataSetChanged builds one tab per adapter page inside
 * tabsContainer, picking icon, custom or text tabs from the interfaces the adapter implements.
 * Scroll callbacks update currentPosition and currentPositionOffset, scroll the strip toward the
 * active tab, and trigger onDraw, which slides a rounded indicator between the current and next
 * tab. Selection restyles tabs in one of two ways: by swapping text colour and size, or, in fade
 * mode, by cross-fading two stacked TextViews per tab whose references live in tabViews. A
 * one-shot global layout listener re-syncs the position and styles once tab widths are known, and
 * page and click events go to optional listeners.
 */
package com.yy.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TextSizeUtil;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 指示条使用的是VP的index的view的中间。
 * <p/>
 *
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Map keys for the two layered TextViews of a fading tab; addFadingTextTab stores both under
     * these keys and every alpha update looks them up by the same keys.
     */
    private final static String FADING_NORMAL = "normal";
    private final static String FADING_SELECTED = "selected";

    /**
     * When the pager's adapter implements this, notifyDataSetChanged builds an ImageButton tab
     * from the returned drawable id; this check runs before CustomTabProvider, so it wins if both
     * are implemented.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    /**
     * Checked after IconTabProvider; the returned view becomes the tab itself, so addTab
     * overwrites its id, padding and click listener.
     */
    public interface CustomTabProvider {
        View getPageViewLayout(int position);
    }

    /**
     * Called for every tab from the non-fade onPageSelected path and from updateTabStyles, with
     * the view found by the tab_content id, which addTab assigns to the tab root.
     */
    public interface CustomTabDecorator {
        void onSelected(int position, boolean isSelected, View view);
    }

    /**
     * Used only by the three-argument updateTextStyleTitle when the adapter is an icon or custom
     * tab provider; it receives the container child at that position.
     */
    public interface CustomTabUpdateTextDecorator {
        void updateViewText(int position, String text, int numColor, View view);
    }

    /**
     * Fired from a tab click only when the tapped tab is already the pager's current item, before
     * any page change is requested.
     */
    public interface OnClickCallBack {
        void notifyScrollToHead(int index);
    }

    /**
     * Receives each PageListener callback after the strip has handled it; onPageSelected also
     * carries the previously selected position.
     */
    public interface SlidingTabListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int oldPosition, int newPosition);

        void onPageScrollStateChanged(int state);
    }

    /**
     * oldPostion is the pager's current item read before the click switches pages.
     */
    public interface OnTabClickListener {
        void onClick(int position, int oldPostion);
    }

    /**
     * Adds only currentPosition on top of the view's own state; writeToParcel and the Parcel
     * constructor must write and read fields in the same order.
     */
    public static class SavedState extends BaseSavedState {
        public int currentPosition;

        // for save
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        public SavedState(Parcelable savedState) {
            super(savedState);
        }

        /**
         * Used by CREATOR; the superclass constructor consumes its part of the parcel before
         * currentPosition is read.
         */
        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        /**
         * Parcelable requires this so the framework can recreate SavedState from a parcel when the
         * view's state is restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<PagerSlidingTabStrip.SavedState>() {
            @Override
            public PagerSlidingTabStrip.SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public PagerSlidingTabStrip.SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Read by index 0 (size) and index 1 (colour) in the constructor, so the order here must match
     * those indices.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    /**
     * Direction of the current drag in fade mode; while IDLE, animateFadeScale applies no
     * cross-fade.
     */
    public enum State {
        IDLE, GOING_LEFT, GOING_RIGHT
    }

    // @formatter:off
    private static final String TAG = "PagerSlidingTabStrip";
    private Context context;
    /**
     * Holds one child per tab in pager order; the child index equals the page position, which
     * every lookup by position relies on.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    /**
     * Position from the latest scroll callback, click or layout sync; drives the indicator in
     * onDraw and the highlighted tab in updateTabStyles.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next tab, used to slide the
     * indicator.
     */
    private float currentPositionOffset = 0f;
    /**
     * Last page delivered to onPageSelected; used for fade styling and reported to the delegate as
     * the old position.
     */
    private int selectedPosition = 0;

    private int indicatorColor = 0xFFFF8900;
    private int underlineColor = 0xFFFF668A;
    private int dividerColor = 0xFFFFFEFD;
    private boolean smoothScroll = false;

    /**
     * Once true, onDraw paints the indicator with a gradient between the start and end colours
     * instead of indicatorColor.
     */
    private boolean mUseShader = false;
    private int mUnderlineColorStart = 0xFFFFFFFF;
    private int mUnderLineColorEnd = 0xFFFFFFFF;

    /**
     * Picks weighted equal-width layout params when tabs are added.
     */
    private boolean shouldExpand = false;
    private boolean expandWrap = false;
    private boolean textAllCaps = false;

    /**
     * Dimension defaults in dp (text sizes in sp); the constructor converts them to pixels before
     * XML attributes can override them.
     */
    private int indicatorHeight = 3;
    private int underlineHeight = 0;
    private int dividerPadding = 12;
    private int tabPadding = 16;
    private int indicatorPadding = 5;
    private int dividerWidth = 1;
    private int lineBottomPadding = 4;
    private float rectOvalRx = 2;
    private float rectOvalRy = 2;

    private int tabTextSize = 16;
    private int tabPressTextSize = 16;
    private int tabTextColor = 0x80FFFFFF;
    private int tabPressTextColor = 0xFFFFFFFF;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;

    /**
     * Distance subtracted in scrollToChild; it starts as the screen width, so subtracting half of
     * it moves the active tab toward the middle of the screen.
     */
    private int scrollOffset;
    /**
     * Last target passed to smoothScrollTo, used to skip repeated scrolls to the same x.
     */
    private int lastScrollX = 0;

    private boolean centerMode = false;

    private int tabBackgroundResId = R.drawable.pst_background_tab;

    private Paint rectPaint;
    private Paint dividerPaint;

    private RectF rect;
    /**
     * Left padding captured once in the constructor and added to the indicator's x in onDraw;
     * later padding changes are not read here.
     */
    private int paddingLeft;

    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    private LinearLayout.LayoutParams matchparentTabLayoutParams;
    private PageListener pageListener = new PageListener();
    public SlidingTabListener delegatePageListener;

    private Locale locale;

    // tab fade
    private CustomTabDecorator tabDecorator;
    private CustomTabUpdateTextDecorator tabUpdateTextDecorator;
    /**
     * Per-tab layer maps for fading tabs, index-aligned with tabsContainer; stays empty when tabs
     * are built as plain text, icon or custom views.
     */
    public List<Map<String, View>> tabViews = new ArrayList<Map<String, View>>();
    /**
     * Starts null; the drag direction is only recorded in onPageScrolled once a callback has set
     * this to IDLE.
     */
    private State mState;
    /**
     * 是否开启文字渐变(普通/选中两层文字淡入淡出)的效果
     */
    private boolean mFadeEnabled = false;
    /**
     * 是否使用渐变效果(为 true 时选中页不再修改字体颜色和大小，滑动停止时开启 mFadeEnabled)
     */
    private boolean useFadeEffect = false;
    /**
     * Set by minusOffset; makes scrollToChild subtract the whole scrollOffset instead of half.
     */
    private boolean hasOffset = false;
    /**
     * Cleared by onPageSelected in fade-effect mode so that scroll frames after a selection stop
     * re-fading tabs; set again when scrolling goes idle.
     */
    private boolean needAnimate = true;

    /**
     * Pager item recorded at the start of a drag and compared with each scroll position to tell
     * the direction.
     */
    private int oldPage;

    /**
     * Pending one-shot layout listener; non-null means one is already registered.
     */
    private MyViewTreeGlobalLayoutObserver mMyGlobalLayoutObserver;
    private OnTabClickListener mOnTabClickListener;

    public OnClickCallBack onClickCallBack;

    /**
     * 用来确定 indicator 长度的方法
     *
     * @see #setIndicatotLengthFetcher(PagerSlidingTabStrip.IndicatorSizeFetcher)
     */
    public static interface IndicatorSizeFetcher {
        public float getLength(int position);
    }

    /**
     * Default indicator length: a fixed 14sp converted to pixels for every tab, e.g. 42px when the
     * scaled density is 3.
     */
    private IndicatorSizeFetcher mFetcher = new IndicatorSizeFetcher() {
        @Override
        public float getLength(int position) {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    14,
                    getResources().getDisplayMetrics()
            );
        }
    };

    /**
     * Sizes the indicator to the measured title width of the tab's text content; a tab with no
     * TextView content measures 0, so its indicator is only twice indicatorPadding wide.
     */
    public final IndicatorSizeFetcher mAutoAdjustFetcher = new IndicatorSizeFetcher() {
        @Override
        public float getLength(int position) {
            float length = getContentTextRect(position).width();
            if (length != -1) {
                return length;
            } else {
                return TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        14,
                        getResources().getDisplayMetrics()
                );
            }
        }
    };

    private float zoomMax = 0.2f;

    /**
     * @see #setIndicatotLengthFetcher(PagerSlidingTabStrip.IndicatorSizeFetcher)
     * @see #getPositionView(int)
     */
    public void setIndicatotLengthFetcher(IndicatorSizeFetcher fetcher) {
        this.mFetcher = fetcher;
    }

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the built-in dp/sp defaults are converted to pixels first, then
     * android:textSize and android:textColor apply, then the strip's own attributes, so
     * pstsTextSize wins over android:textSize.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Lets the tab row stretch to at least the scroll view's width, so centred and expanded
        // layouts can fill it.
        setFillViewport(true);
        // Keeps onDraw running for the indicator even when the view has no background.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        DisplayMetrics requestMetrics = getResources().getDisplayMetrics();
        // The default scroll offset is the full screen width; scrollToChild normally subtracts
        // half of it.
        scrollOffset = ResolutionUtils.getScreenWidth(context);
        indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, requestMetrics);
        underlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, underlineHeight, requestMetrics);
        dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerPadding, requestMetrics);
        tabPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPadding, requestMetrics);
        indicatorPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorPadding, requestMetrics);
        dividerWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerWidth, requestMetrics);

        // set textSize
        tabTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, tabTextSize, requestMetrics);
        tabPressTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, tabPressTextSize, requestMetrics);
        lineBottomPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, lineBottomPadding, requestMetrics);
        // The corner radii are truncated to whole pixels, e.g. 2dp at density 2.75 gives 5.5,
        // which becomes 5.
        rectOvalRx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, rectOvalRx, requestMetrics);
        rectOvalRy = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, rectOvalRy, requestMetrics);
        // get system attrs (android:textSize and android:textColor)
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // The same android:textSize seeds both the normal and selected sizes, so they stay equal
        // unless pstsPressTextSize is set.
        tabTextSize = a.getDimensionPixelSize(0, tabTextSize);
        tabPressTextSize = a.getDimensionPixelSize(0, tabPressTextSize);
        tabTextColor = a.getColor(1, tabTextColor);
        a.recycle();

        // get custom attrs
        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(
                R.styleable.PagerSlidingTabStrip_pstsIndicatorColor,
                indicatorColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor,
                dividerColor);
        indicatorHeight = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPadding = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
        indicatorPadding = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsIndicatorPadding,
                indicatorPadding);
        tabBackgroundResId = a.getResourceId(
                R.styleable.PagerSlidingTabStrip_pstsTabBackground,
                tabBackgroundResId);
        shouldExpand = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsShouldExpand,
                shouldExpand);
        expandWrap = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsExpandWrap,
                expandWrap);
        textAllCaps = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        smoothScroll = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsSmoothScroll, smoothScroll);

        tabTextSize = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsTextSize, tabTextSize);
        tabPressTextSize = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsPressTextSize, tabPressTextSize);

        lineBottomPadding = a.getDimensionPixelSize(
                R.styleable.PagerSlidingTabStrip_pstsLineBottomPadding,
                lineBottomPadding);
        // Read with a fixed false default; it only sets the container's gravity at the end of
        // construction.
        centerMode = a.getBoolean(
                R.styleable.PagerSlidingTabStrip_pstsCenterMode, false);

        tabTextColor = a.getColor(
                R.styleable.PagerSlidingTabStrip_pstsTextColor, tabTextColor);
        tabPressTextColor = a.getColor(
                R.styleable.PagerSlidingTabStrip_pstsTextPressColor,
                tabPressTextColor);

        a.recycle();

        rect = new RectF();

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);

        paddingLeft = getPaddingLeft();

        defaultTabLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // Weight 1 on every tab splits the row evenly when shouldExpand is set.
        expandedTabLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

        // Used for the two stacked layers of a fading tab so both fill the same frame.
        matchparentTabLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }

        if (centerMode) {
            tabsContainer.setGravity(Gravity.CENTER);
        }

        // tabsContainer is added as the scroll view's child; setTabStyle finds it again by
        // scanning for the first LinearLayout child.
        addView(tabsContainer);
    }

    /**
     * Builds a tab from two overlapping TextViews with the same title: the normal layer starts
     * visible and the bold selected layer starts transparent, and their alphas are later
     * cross-faded.
     */
    private void addFadingTextTab(final int position, String title) {
        TextView tab1 = new TextView(getContext());
        tab1.setText(title);
        tab1.setGravity(Gravity.CENTER);
        tab1.setSingleLine();
        tab1.setTextColor(tabTextColor);
        TextView tab2 = new TextView(getContext());
        tab2.setText(title);
        tab2.setGravity(Gravity.CENTER);
        tab2.setSingleLine();
        tab2.setTextColor(tabPressTextColor);
        tab2.setTypeface(null, Typeface.BOLD);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(tab1, 0, matchparentTabLayoutParams);
        frameLayout.addView(tab2, 1, matchparentTabLayoutParams);
        Map<String, View> mapViews = new HashMap<String, View>();
        tab1.setAlpha(1);
        mapViews.put(FADING_NORMAL, tab1);
        tab2.setAlpha(0);
        mapViews.put(FADING_SELECTED, tab2);
        // tabViews must be indexed like the container; position equals the list size here because
        // notifyDataSetChanged clears the list and then adds tabs in order.
        tabViews.add(position, mapViews);
        addTab(position, frameLayout);
    }

    /**
     * Cross-fades the current and next tab by positionOffset during a drag. Example: an offset of
     * 0.25 leaves the current tab's bold layer at alpha 0.75 and its normal layer at 0.25, and the
     * next tab's bold layer at 0.25 and its normal layer at 0.75. Nothing changes while mState is
     * IDLE.
     */
    public void animateFadeScale(View tabNow, View tabNext,
                                 float positionOffset, int position) {
        if (mState != State.IDLE) {
            int tabsSize = tabViews.size();
            // 做当前选中项的效果
            if (tabNow != null && tabsSize != 0 && tabsSize >= position) {
                tabViews.get(position).get(FADING_NORMAL).setAlpha(positionOffset);
                tabViews.get(position).get(FADING_SELECTED).setAlpha(1 - positionOffset);
            }
            // 做下一个选中项的效果
            if (tabNext != null && tabsSize != 0 && tabsSize >= position + 1) {
                tabViews.get(position + 1).get(FADING_NORMAL).setAlpha(1 - positionOffset);
                tabViews.get(position + 1).get(FADING_SELECTED).setAlpha(positionOffset);
            }
        }
    }

    private void addIconTab(int position, int resId) {
        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);
        addTab(position, tab);
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        addTab(position, tab);
    }

    private int getTextHeight(String text) {
        // 获取文字高宽
        Rect textRect = TextSizeUtil.getTextRect(text, tabTextSize);
        return textRect.height();
    }

    /**
     * Measures the title at the normal tab text size; an empty title gives an empty Rect, and if
     * character filtering throws, the unfiltered text is measured.
     */
    private Rect getTextRect(String text) {
        if (TextUtils.isEmpty(text)) {
            return new Rect();
        }
        try {
            text = StringUtils.filterSpecificChar(text);
        } catch (Exception e) {
            MLog.error(TAG, "getTextWidth text filter err = " + e.getMessage());
        }
        return TextSizeUtil.getTextRect(text, tabTextSize);
    }

    /**
     * addTab gives the tab root the tab_content id, and findViewById returns the view itself when
     * its id matches. This reaches a plain TextView tab, or the FrameLayout of a fading tab, whose
     * first child is the normal layer. Icon tabs and other view types measure as an empty Rect.
     */
    private Rect getContentTextRect(int position) {
        // 获取 text View
        View tabV = tabsContainer.getChildAt(position).findViewById(R.id.tab_content);
        if (tabV != null && tabV instanceof TextView) {
            return getTextRect(((TextView) tabV).getText().toString());
        } else if (tabV != null && tabV instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) tabV;
            if (frameLayout.getChildAt(0) != null && frameLayout.getChildAt(0) instanceof TextView) {
                return getTextRect(((TextView) frameLayout.getChildAt(0)).getText().toString());
            }
        }
        return new Rect(0, 0, 0, 0);
    }

    /**
     * Turns a tab view into a clickable tab at the given index and attaches a badge positioned
     * from the text size.
     */
    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        // container View Id.
        tabView.setId(R.id.tab_content);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before setCurrentItem, so getCurrentItem still returns the page shown
                // before the tap; the callback fires only for a tap on the tab that is already
                // current.
                if (pager.getCurrentItem() == position) {
                    if (onClickCallBack != null) {
                        onClickCallBack.notifyScrollToHead(position);
                    }
                }

                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onClick(position, pager.getCurrentItem());
                }

                if (pager != null) {
                    pager.setCurrentItem(position, smoothScroll);
                }
                // Sets the position directly so the strip scrolls at once instead of waiting for
                // page callbacks.
                currentPosition = position;
                scrollToChild(position, 0);

            }
        });

        tabView.setPadding(tabPadding, 0, tabPadding, 0);
        tabView.setTag(position);   // 设置 view 的 position位置

        // Layout params are chosen when the tab is added, so setShouldExpand affects only tabs
        // built afterwards.
        tabsContainer.addView(tabView, position,
                shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);

        BadgeView badgeView = new BadgeView(getContext());
        badgeView.setBadgeGravity(Gravity.CENTER);
        badgeView.setTargetView(tabView);

        // Measured after the tab is in the container because getContentTextRect looks it up by
        // index; the badge margins are half the text width plus 6.5dp and half the text height
        // plus 5dp.
        Rect contentRect = getContentTextRect(position);
        int right = contentRect.width() / 2 + DimenConverter.dip2px(getContext(), 6.5f);
        int bottom = contentRect.height() / 2 + DimenConverter.dip2px(getContext(), 5.0f);

        badgeView.setBadgeMarginPx(right, 0, 0, bottom);
    }

    public View getPositionView(int position) {
        return tabsContainer.getChildAt(position);
    }


    /**
     * Computes the scroll x that puts the tab's centre, plus the drag offset, near the middle of
     * the screen. Example: with scrollOffset 1080, a tab at left 400 and width 200 and offset 0,
     * the target is 400 + 100 - 540 = -40, which smoothScrollTo clamps to 0.
     */
    private void scrollToChild(int position, int offset) {

        if (tabCount == 0) {
            return;
        }
        int newScrollX = 0;

        View selectedChild = tabsContainer.getChildAt(position);
        int halfChildWidth = 0;
        if (selectedChild != null) {
            halfChildWidth = selectedChild.getWidth() / 2;
        }

        // For position 0 the tab's left edge is used without half its width or the offset, and the
        // centring shift applies only while a drag offset is present.
        if (position > 0) {

            if (selectedChild != null) {
                newScrollX = selectedChild.getLeft() + offset + halfChildWidth;
            }
        } else {
            if (selectedChild != null) {
                newScrollX = selectedChild.getLeft();
            }
        }
        if (position > 0 || offset > 0) {
            newScrollX -= hasOffset ? scrollOffset : scrollOffset / 2;
        }

        // Skips repeated smoothScrollTo calls when consecutive callbacks produce the same target.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            smoothScrollTo(newScrollX, 0);
        }
    }

    /**
     * Draws only the selection indicator: a rounded rect under the current tab, sized by the
     * fetcher and slid toward the next tab by currentPositionOffset.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // default: line below current tab
        if (tabsContainer.getChildAt(currentPosition) == null) {
            currentPosition = 0;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float tabLeft = currentTab.getLeft();
        float tabRight = currentTab.getRight();

        // 特殊的indicator length要作出调整
        float halfDiff = (tabRight - tabLeft - mFetcher.getLength(currentPosition)) / 2;
        halfDiff -= indicatorPadding;

        float lineLeft = tabLeft + halfDiff;
        float lineRight = tabRight - halfDiff;

        // with the offset
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {

            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            float nextHalfDiff = (nextTabRight - nextTabLeft - mFetcher.getLength(currentPosition + 1)) / 2
                    - indicatorPadding;

            lineLeft = ((nextTabLeft + nextHalfDiff) * currentPositionOffset + (1f - currentPositionOffset)
                    * lineLeft);
            lineRight = ((nextTabRight - nextHalfDiff) * currentPositionOffset + (1f - currentPositionOffset)
                    * lineRight);
        }

        rect.left = lineLeft + paddingLeft;
        // Anchored to the bottom: with height 150, lineBottomPadding 12 and indicatorHeight 9, the
        // bar spans y 129 to 138.
        rect.top = height - lineBottomPadding - indicatorHeight;
        rect.right = lineRight + paddingLeft;
        rect.bottom = height - lineBottomPadding;

        // A new gradient is built each frame from the current rect so it spans the indicator's
        // moving extent.
        if (mUseShader) {
            rectPaint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
                    mUnderlineColorStart, mUnderLineColorEnd, Shader.TileMode.CLAMP));
        } else {
            rectPaint.setColor(indicatorColor);
        }

        canvas.drawRoundRect(rect, rectOvalRx, rectOvalRy, rectPaint);
    }

    /**
     * Expects the SavedState produced by onSaveInstanceState; only currentPosition is restored,
     * and a layout is requested so it takes effect.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    /**
     * Drives the strip from the pager: scroll callbacks move the indicator and the strip, state
     * changes enable fading, and selection restyles tabs; each callback forwards to
     * delegatePageListener when one is set.
     */
    public class PageListener implements ViewPager.OnPageChangeListener {
        private PageListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (mFadeEnabled) {
                // 判断当前滑动的状态
                if (mState == State.IDLE && positionOffset > 0) {
                    oldPage = pager.getCurrentItem();
                    mState = position == oldPage ? State.GOING_RIGHT : State.GOING_LEFT;
                }
                // Re-evaluated every frame so the direction flips if the drag crosses back over
                // the starting page.
                boolean commingStable = position == oldPage;
                if (mState == State.GOING_RIGHT && !commingStable) {
                    mState = State.GOING_LEFT;
                } else if (mState == State.GOING_LEFT && commingStable) {
                    mState = State.GOING_RIGHT;
                }
                // Offsets below 0.0001 count as settled: the state returns to IDLE, which makes
                // animateFadeScale a no-op for that frame.
                float fadeOffset = isSmall(positionOffset) ? 0 : positionOffset;
                View tabNow = tabsContainer.getChildAt(position);
                View tabNext = tabsContainer.getChildAt(position + 1);
                if (fadeOffset == 0) {
                    mState = State.IDLE;
                }
                if (needAnimate) {
                    animateFadeScale(tabNow, tabNext, fadeOffset, position);
                }

                // The drag fraction becomes pixels of the current tab's width, e.g. a 200px tab at
                // offset 0.3 shifts the target by 60px.
                int offsetPixels = 0;
                View selectedChild = tabsContainer.getChildAt(position);
                if (selectedChild != null) {
                    offsetPixels = selectedChild.getWidth();
                }
                scrollToChild(position, (int) (offsetPixels * positionOffset));
                invalidate();
            } else {
                int offsetPixels = 0;
                View selectedChild = tabsContainer.getChildAt(position);

                if (selectedChild != null) {
                    offsetPixels = selectedChild.getWidth();
                }

                scrollToChild(position, (int) (offsetPixels * positionOffset));

                invalidate();
            }

            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // In fade-effect mode, reaching idle re-enables the fade animation, recentres on the
            // pager's item and turns on mFadeEnabled, so later scrolls take the cross-fade path.
            if (useFadeEffect) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    needAnimate = true;
                    scrollToChild(pager.getCurrentItem(), 0);
                    mFadeEnabled = true;
                }
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int oldPosition = selectedPosition;
            selectedPosition = position;

            // 分版本更新tab效果
            if (!useFadeEffect) {
                for (int i = 0; i <= tabCount - 1; i++) {
                    View tabv = tabsContainer.getChildAt(i).findViewById(R.id.tab_content);

                    if (tabv instanceof TextView) {
                        if (i == position) {
                            ((TextView) tabv).setTextColor(tabPressTextColor);
                            ((TextView) tabv).setTextSize(TypedValue.COMPLEX_UNIT_PX, tabPressTextSize);
                        } else {
                            ((TextView) tabv).setTextColor(tabTextColor);
                            ((TextView) tabv).setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                        }
                    }

                    if (tabDecorator != null) {
                        tabDecorator.onSelected(i, i == position, tabv);
                    }
                }
            } else {
                // Snaps layer alphas to the new selection and stops the per-frame fade until
                // scrolling goes idle, so leftover scroll frames do not undo the snapped state.
                updateTabTextStyles();
                needAnimate = false;
            }

            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(oldPosition, position);
            }
        }

    }

    /**
     * Chooses alpha-based styling for fading tabs, otherwise colour and size styling.
     */
    private void updateTab() {
        if (mFadeEnabled) {
            updateTabTextStyles();
        } else {
            updateTabStyles();
        }
    }

    /**
     * Threshold below which a scroll offset is treated as zero.
     */
    private boolean isSmall(float value) {
        return Math.abs(value) < 0.0001;
    }

    /**
     * Reapplies background, decorator, typeface, colour and size to every tab, using
     * currentPosition as the selected one; tabCount must match the container's children because
     * each child is dereferenced.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i).findViewById(R.id.tab_content);

            v.setBackgroundResource(tabBackgroundResId);

            boolean isSelected = (i == currentPosition);

            if (tabDecorator != null) {
                tabDecorator.onSelected(i, isSelected, v);
            }

            if (v instanceof TextView) {

                TextView tab = (TextView) v;
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                if (i == currentPosition) {
                    tab.setTextColor(tabPressTextColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabPressTextSize);
                } else {
                    tab.setTextColor(tabTextColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                }

                if (textAllCaps) {
                    // API 14 and later use setAllCaps, so the stored text keeps its case; older
                    // versions rewrite the text in upper case using the constructor's locale.
                    if (Build.VERSION.SDK_INT >= 14) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }

            }
        }

    }

    /**
     * 更新 fade的状态
     */
    private void updateTabTextStyles() {
        for (int i = 0; i < tabCount; i++) {
            if (tabsContainer.getChildAt(i) != null && !tabViews.isEmpty()) {
                if (i == selectedPosition) {
                    tabViews.get(i).get(FADING_NORMAL).setAlpha(0);
                    tabViews.get(i).get(FADING_SELECTED).setAlpha(1);
                } else {
                    tabViews.get(i).get(FADING_NORMAL).setAlpha(1);
                    tabViews.get(i).get(FADING_SELECTED).setAlpha(0);
                }
            }
        }
    }

    /**
     * Rebuilds all tabs from the adapter and must run after pager is set. mFadeEnabled is read
     * here, so it must be set before this call for text tabs to be built as fading tabs.
     */
    public void notifyDataSetChanged() {

        tabsContainer.removeAllViews();
        tabViews.clear();
        // 清空所有 View,包含了所有文字和徽章

        tabCount = pager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {

            if (pager.getAdapter() instanceof IconTabProvider) {
                addIconTab(
                        i,
                        ((IconTabProvider) pager.getAdapter())
                                .getPageIconResId(i));
            } else if (pager.getAdapter() instanceof CustomTabProvider) {
                addTab(i, ((CustomTabProvider) pager.getAdapter())
                        .getPageViewLayout(i));
            } else {
                if (mFadeEnabled) {
                    addFadingTextTab(i, pager.getAdapter().getPageTitle(i)
                            .toString());
                } else {
                    addTextTab(i, pager.getAdapter().getPageTitle(i)
                            .toString());
                }
            }

        }

        // Tab positions and widths are known only after layout, so position sync and styling are
        // deferred to a one-shot listener; a listener that is still pending is reused.
        if (mMyGlobalLayoutObserver == null) {
            mMyGlobalLayoutObserver = new MyViewTreeGlobalLayoutObserver(this);
            getViewTreeObserver().addOnGlobalLayoutListener(mMyGlobalLayoutObserver);
        }

    }

    /**
     * Holds the strip weakly so the registered listener does not keep the view reachable; it
     * unregisters itself on the first layout callback and then lets the strip sync.
     */
    public static class MyViewTreeGlobalLayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<PagerSlidingTabStrip> mPagerSlidingTabStrip;

        public MyViewTreeGlobalLayoutObserver(PagerSlidingTabStrip mPagerSlidingTabStrip) {
            this.mPagerSlidingTabStrip = new WeakReference<PagerSlidingTabStrip>(mPagerSlidingTabStrip);
        }

        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
            if (mPagerSlidingTabStrip != null) {
                PagerSlidingTabStrip indicator = mPagerSlidingTabStrip.get();
                if (indicator != null) {

                    // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT < 16) {
                        indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        indicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    indicator.handleGlobalLayout();
                }
            }
        }

    }

    /**
     * Runs once after layout: adopts the pager's item as the current position, scrolls to it and
     * applies styles, then clears the pending marker so the next rebuild registers a new listener.
     */
    private void handleGlobalLayout() {
        currentPosition = pager.getCurrentItem();
        scrollToChild(currentPosition, 0);
        updateTab();
        mMyGlobalLayoutObserver = null;
    }

    /**
     * Takes effect on the next updateTabStyles; existing tabs are not changed here.
     */
    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    /**
     * Turns on gradient painting; no shown setter turns it back off.
     */
    public void setUnderlineShaderColors(int startColor, int endColor) {

        mUseShader = true;
        this.mUnderlineColorStart = startColor;
        this.mUnderLineColorEnd = endColor;
        invalidate();
    }

    /**
     * Also replaces indicatorColor, so this changes the drawn indicator; the resource variant
     * below only stores underlineColor.
     */
    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        this.indicatorColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * Padding is applied to tabs only in addTab, so the new value shows after tabs are rebuilt.
     */
    public void setTabPaddingLeftRight(int tabPaddingPx) {
        this.tabPadding = tabPaddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPadding;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getTextColor() {
        return this.tabTextColor;
    }

    public int getPressTextSize() {
        return this.tabPressTextSize;
    }

    public int getTextSize() {
        return this.tabTextSize;
    }

    public int getLineBottomPadding() {
        return this.lineBottomPadding;
    }

    /**
     * Used by the next scrollToChild call; invalidate alone does not rescroll.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    /**
     * Existing tabs keep their layout params; the new value applies to tabs added by the next
     * notifyDataSetChanged.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public boolean isTextAllCaps() {
        return textAllCaps;
    }

    public int getTabBackground() {
        return tabBackgroundResId;
    }

    /**
     * Reports the pager's current item, not the strip's currentPosition, and -1 before a pager is
     * set.
     */
    public int getCurrentPosition() {
        if (pager == null) {
            return -1;
        }
        return pager.getCurrentItem();
    }

    /**
     * Applied on the next updateTabStyles.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
    }

    /**
     * The strip takes the pager's single OnPageChangeListener slot, so other code receives page
     * events through this delegate.
     */
    public void setOnPageChangeListener(SlidingTabListener listener) {
        this.delegatePageListener = listener;
    }


    public void setOnTabClickListener(OnTabClickListener listener) {
        this.mOnTabClickListener = listener;
    }

    /**
     * Refreshes through updateTab, which in fade mode only resets alphas, so the new size then
     * shows only on a later updateTabStyles.
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTab();
    }

    public void setPressTextColor(int pressTextColor) {
        this.tabPressTextColor = pressTextColor;
        updateTab();
    }

    /**
     * @param increment 选中 tab 的文字大小(px)
     */
    public void setPressTextSize(int increment) {
        // Refreshes through updateTabStyles directly, regardless of fade mode.
        this.tabPressTextSize = increment;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        updateTab();
    }

    /**
     * Stores the colour without restyling any tab.
     */
    public void setTabTextColor(int textColor) {
        this.tabTextColor = textColor;
    }

    public void setTypeface(Typeface newTypeface, int allStyle) {
        this.tabTypeface = newTypeface;
        this.tabTypefaceStyle = allStyle;
        updateTabStyles();
    }

    /**
     * pager is assigned before the adapter check, so it stays set even when this throws;
     * installing pageListener replaces any listener previously set on the pager through the same
     * method.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }

        pager.setOnPageChangeListener(pageListener);

        notifyDataSetChanged();
    }

    public void setTabDecorator(CustomTabDecorator decorator) {
        this.tabDecorator = decorator;
    }

    public void setTabUpdateTextDecorator(CustomTabUpdateTextDecorator tabUpdateTextDecorator) {
        this.tabUpdateTextDecorator = tabUpdateTextDecorator;
    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * 当文本内容发生变化时 实时更新 title
     *
     * @param pos
     * @param text
     */
    public void updateTextStyleTitle(int pos, String text) {
        // Only plain or fading text tabs get here; a fading tab's content is a FrameLayout, so it
        // is left unchanged. Clearing the padding removes tabPadding from that tab.
        if (pager.getAdapter() instanceof IconTabProvider || pager.getAdapter() instanceof CustomTabProvider) {
            return;
        }
        View v = tabsContainer.getChildAt(pos).findViewById(R.id.tab_content);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
            v.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * For icon and custom tabs the decorator is given the whole tab view. Otherwise only a tab
     * whose content view is a TextView is updated, so fading tabs are left unchanged.
     */
    public void updateTextStyleTitle(int pos, String text, int textNum) {
        if (pager.getAdapter() instanceof IconTabProvider || pager.getAdapter() instanceof CustomTabProvider) {
            if (tabUpdateTextDecorator != null) {
                View view = tabsContainer.getChildAt(pos);
                tabUpdateTextDecorator.updateViewText(pos, text, textNum, view);
            }
        } else {
            View v = tabsContainer.getChildAt(pos).findViewById(R.id.tab_content);
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                textView.setText(text);
                v.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Ignores positions outside 0 to tabCount - 1, and does nothing if no BadgeView with the
     * red_dot id is found under that tab's container child.
     */
    public void showOrHideRed(int pos, boolean isShow) {
        if (pos >= tabCount || pos < 0) {
            return;
        }
        View redPoint = tabsContainer.getChildAt(pos).findViewById(R.id.red_dot);
        if (redPoint instanceof BadgeView) {
            ((BadgeView) redPoint).showBadgeRedDot(isShow);
        }
    }

    /**
     * Applies to every container child, using the actual child count rather than tabCount.
     */
    public void setReddotMargin(int margin_l, int margin_t, int margin_r, int margin_b) {
        final int itemCount = tabsContainer.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View redPoint = tabsContainer.getChildAt(i).findViewById(R.id.red_dot);
            if (redPoint instanceof BadgeView) {
                ((BadgeView) redPoint).setBadgeMargin(margin_l, margin_t, margin_r, margin_b);
            }
        }

    }

    /**
     * 将第 pos 个 tab 的文字设为粗体，其余 tab 取消粗体
     *
     * @param pos
     */
    public void setTabStyle(int pos) {

        // Finds the first LinearLayout child of the scroll view, which is tabsContainer, and
        // toggles fake bold on its tabs' TextView content.
        LinearLayout tab = null;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof LinearLayout) {
                tab = (LinearLayout) v;
                break;
            }
        }

        if (tab != null) {
            // This local count shadows the field and follows the container's real child count.
            int tabCount = tab.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View v = tab.getChildAt(i).findViewById(R.id.tab_content);

                if (v instanceof TextView) {
                    TextView textview = (TextView) v;
                    if (i == pos) {
                        textview.getPaint().setFakeBoldText(true);
                    } else {
                        textview.getPaint().setFakeBoldText(false);
                    }
                }
            }
        }
    }

    public void setZoomMax(float max) {
        this.zoomMax = max;
    }

    /**
     * Enables the mode in which selection snaps layer alphas and scroll idle turns mFadeEnabled
     * on.
     */
    public void setUseFadeEffect(boolean useFadeEffect) {
        this.useFadeEffect = useFadeEffect;
    }

    /**
     * Read by notifyDataSetChanged to choose fading text tabs and by onPageScrolled to choose the
     * cross-fade path.
     */
    public void setFadeEnabled(boolean fadeEnabled) {
        this.mFadeEnabled = fadeEnabled;
    }

    /**
     * 最后偏移量 影响 scrollTo
     *
     * @param offset
     */
    public void minusOffset(int offset) {
        // Switches scrollToChild to subtracting the full scrollOffset, then sets it to half the
        // remaining width. Example: screen width 1080 and offset 80 give (1080 - 80) / 2 = 500,
        // and a second call halves again to (500 - 80) / 2 = 210.
        this.hasOffset = true;
        scrollOffset = (scrollOffset - offset) / 2;
    }
}
