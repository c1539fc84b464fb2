/*
 * Shows expression categories as a bottom-anchored popup dialog, with a tab strip over a view
 * pager and one page fragment for each category id. The category list is read from IExpressionCore
 * in onCreate. If the list is still empty and the network is up, setupPager asks the core for it.
 * The answer comes back through onExpressionTypeSuccess or onExpressionTypeError, which the
 * SlyBinder calls. The success handler replaces both this component's list and the adapter's list.
 * Dismissing the dialog posts RecordDialogsShow_EventArgs(false).
 */
package com.bi.minivideo.main.camera.record.expression;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.baseui.component.PopupComponent;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.events.IExpressionClient_onExpressionTypeError_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_onExpressionTypeSuccess_EventArgs;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import com.bi.minivideo.main.expression.ExpressionTypeInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import tv.athena.util.NetworkUtils;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

public class ExpressionContainerComponent  extends PopupComponent {

    private static final String TAG = "ExpressionContainerComponent";

    private PagerSlidingTabStrip tabStrip;

    private ControlTouchViewPager viewPager;

    private View rootView;
    private ExpressionPagerAdapter pagerAdapter;

    /**
     * This is the component's copy of the categories, read by decorateTab. The adapter keeps its
     * own separate list, read by getPageViewLayout, so both must be updated together.
     */
    private ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();

    /**
     * Index of the selected page, updated by pageListener. getPageViewLayout compares each tab
     * position with it to choose the selected icon.
     */
    private int currentPosition = 0;

    private PagerSlidingTabStrip.OnClickCallBack tabClickCallBack;
    private PagerSlidingTabStrip.SlidingTabListener pageListener = new PagerSlidingTabStrip.SlidingTabListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int oldPosition, int current) {
            // The new index is stored before notifying, so any tab views built afterwards mark the
            // newly selected tab.
            currentPosition = current;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // DialogFragment reads its style when the dialog is created, so setStyle must run before
        // that happens.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        IExpressionCore core = Axis.Companion.getService(IExpressionCore.class);
        if (core != null) {
            // If the core service is absent, the list stays empty and setupPager may request it
            // later.
            expressionTypes.addAll(core.getExpressionType());
        }
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dialog is a full-width panel, 230 dp tall, pinned to the bottom with a transparent
        // background and no dimming.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(230, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_expression_container_layout, container, false);
        // initViews must run first, because setupPager uses viewPager and tabStrip, which are only
        // assigned there.
        initViews(rootView);
        setupPager();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the click callback so the tab strip no longer holds the lambda that refers to
        // this component.
        if (tabStrip != null) {
            tabStrip.setOnClickCallBack(null);
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        expressionTypes.clear();
    }

    private void initViews(View rootView) {
        viewPager = (ControlTouchViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(false);
        tabStrip.setTabBackground(R.drawable.nav_white_bg);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setTextColor(getResources().getColor(R.color.social_color_9_transparent_30));
        tabStrip.setPressTextColor(getResources().getColor(R.color.social_color_10));
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        tabStrip.setTextSize(DimenConverter.sp2px(getActivity(), 13));
        // The tab strip calls decorateTab with a position and its selection state to refresh that
        // tab's icon.
        tabStrip.setTabDecorator(this::decorateTab);

        tabClickCallBack = direction -> {
            onTabClick(direction);
        };
        tabStrip.setOnClickCallBack(tabClickCallBack);

    }

    private void decorateTab(int position, boolean isSelected, View view) {
        try {
            // A position beyond the list is skipped, for example when the list was emptied in
            // onDestroy. Errors while binding the icon are logged rather than thrown.
            if (view != null && expressionTypes != null && expressionTypes.size() > position) {
                bindTabIcon(view, expressionTypes.get(position), isSelected);
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    private View createTabView(ExpressionTypeInfo info, boolean isSelected) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_expression_tab, null, false);
        bindTabIcon(view, info, isSelected);
        return view;
    }


    private void bindTabIcon(View view, ExpressionTypeInfo info, boolean isSelected) {
        ImageView img = view.findViewById(R.id.image_icon);
        // Picks the selected or unselected URL of the category for the tab's image.
        ImageLoader2.loadUrl(isSelected ? info.imgUrlSelected : info.imgUrlUnSelected, img);
    }


    private static void onTabClick(int direction) {

    }

    /**
     * Removes the child fragment tagged "STATUS_TAG", if present, whenever a load path ends:
     * setup, success or error. commitAllowingStateLoss lets this run even after state has been
     * saved, and any failure is only logged.
     */
    private void removeStatusFragment() {
        try {
            Fragment loadingFragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            if (loadingFragment != null) {
                getChildFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    void setupPager() {
        removeStatusFragment();
        // A request is made only when the list is empty and the network is connected. Otherwise
        // the pager starts with whatever list it has, possibly none.
        if (expressionTypes.size() == 0) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
               requestExpressionTypes();
            }
        }

        // The adapter copies expressionTypes into its own list, so later changes reach it only
        // through updateTypes.
        pagerAdapter = new ExpressionPagerAdapter(getChildFragmentManager(), expressionTypes);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(true);
        tabStrip.setViewPager(viewPager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(pageListener);
    }

    @MessageBinding
    public void onExpressionTypeError(IExpressionClient_onExpressionTypeError_EventArgs eventArgs) {
        MLog.info(TAG, "onExpressionTypeError ");
        removeStatusFragment();
    }

    @MessageBinding
    public void onExpressionTypeSuccess(IExpressionClient_onExpressionTypeSuccess_EventArgs eventArgs) {
        ArrayList<ExpressionTypeInfo> types = eventArgs.getTypeInfos();
        MLog.info(TAG, "onExpressionTypeSuccess ");

        removeStatusFragment();
        // The stored list is replaced, not appended to. If the view has not been built yet,
        // pagerAdapter is null and setupPager later uses this list.
        expressionTypes.clear();
        expressionTypes.addAll(types);

        if (pagerAdapter != null) {
            pagerAdapter.updateTypes(types);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells listeners that the record dialogs are no longer showing.
        Sly.Companion.postMessage(new RecordDialogsShow_EventArgs(false));
    }

    private void requestExpressionTypes() {
        IExpressionCore core = Axis.Companion.getService(IExpressionCore.class);
        if (core != null) {
            // Results arrive through the two event handlers above.
            core.requestExpressionList("0");
        }
    }

    class ExpressionPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        private ArrayList<ExpressionTypeInfo> types = new ArrayList();

        public ExpressionPagerAdapter(FragmentManager fm, ArrayList<ExpressionTypeInfo> types) {
            super(fm);
            if (types != null) {
                this.types.addAll(types);
            }
        }

        // Saved pager state is deliberately ignored.
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        void updateTypes(List<ExpressionTypeInfo> types) {
            if (types != null) {
                this.types.clear();
                this.types.addAll(types);
            }
            // Both the pager and the tab strip are refreshed, even when types is null, so the page
            // count and the tab icons follow the adapter's list.
            notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its category id under "type_key". An empty list yields a plain
            // Fragment instead.
            if (types.size() != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("type_key", types.get(position).id);
                return ExpressionComponent.newInstance(bundle);
            }
            return new Fragment();
        }

        @Override
        public View getPageViewLayout(int position) {
            // Builds a tab from the adapter's list. For example, with currentPosition 2, tab 2
            // shows imgUrlSelected and every other tab shows imgUrlUnSelected.
            if (types != null && types.size() > 0)
                return createTabView(types.get(position), position == currentPosition);
            else
                return null;
        }
    }
}
