/*
 * Shows one material category as swipeable pages, with a leading All page followed by one page per
 * sub-category, and a bottom banner ad for non-members. The category comes either from name and
 * type router parameters or from a serialized MaterialCategory extra set by start. If neither
 * yields one, the screen closes. initView builds the page list, hands it to
 * CategoryFragmentAdapter and then loads the banner, while the lifecycle callbacks pause, resume
 * and destroy bannerAdLoader. Leaving through the toolbar or the back key hides the keyboard and
 * shows the push ad first.
 */
package com.ai.fly.material.home.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ad.admob.GpAdIds;
import com.ai.fly.base.service.IndiaCheckService;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.login.LoginService;
import com.ai.fly.material.home.R;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.bean.MaterialSubCategory;
import com.ai.fly.view.AppToolbar;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayoutEx;
import com.dralavo.ad.AdService;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.KeyboardUtil;

import app.ads.AdIdConfig;
import app.ads.PushAdManager;
import ad.service.AdServiceHolder;
import app.ads2.BannerAdLoader;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;

@Route(path = "/home/category")
public class MaterialCategoryActivity extends BizBaseActivity {

    public AppToolbar toolbar;
    public TabLayoutEx tabLayout;
    public ViewPager viewPager;


    public CategoryFragmentAdapter pagerAdapter;

    @Autowired(name = "name")
    public String categoryName;

    @Autowired(name = "type")
    public String materialType;

    /**
     * Pages in tab order: the All entry added in initView comes first, followed by any received
     * sub-categories.
     */
    public List<MaterialSubCategory> subCategories = new ArrayList<>();

    public View adView = null;
    public BannerAdLoader bannerAdLoader = null;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        toolbar = findViewById(R.id.toolbarView);
        initToolbar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.content_vp);

        // Injection must run before the checks below, which read categoryName and materialType.
        ARouter.getInstance().inject(this);

        MaterialCategory category = null;

        // Both router parameters must be non-empty. A category built this way has no sub-list, so
        // only the All page appears and the tabs are hidden.
        if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(materialType)) {
            category = new MaterialCategory();
            category.name = categoryName;
            category.type = materialType;
        }

        if (category == null) {
            // Fallback for start(), which passes the category as a Serializable extra. A failed
            // read or cast is logged and leaves category null.
            try {
                category = (MaterialCategory) getIntent().getSerializableExtra("category");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (category == null) {
            // With no category from either source, the screen closes before the pager is set up.
            finish();
            return;
        }

        toolbar.setTitle(category.name);

        MaterialSubCategory allCategory = new MaterialSubCategory();
        allCategory.name = "All";
        allCategory.type = "";
        subCategories.add(allCategory);

        // With no sub-categories, the tabs are hidden and the pager holds only the All page.
        if (category.subList == null || category.subList.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            subCategories.addAll(category.subList);
        }
        tabLayout.setupWithViewPager(viewPager, false);

        pagerAdapter = new CategoryFragmentAdapter(category.type, subCategories, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        PushAdManager.INSTANCE.reloadAd(this);
        // The container must be assigned before loadBannerAd, which adds the ad view into it.
        adBannerContainer = findViewById(R.id.adBannerFl);
        loadBannerAd();

    }

    @Override
    public int getLayoutId() {
        return R.layout.category_activity;
    }

    private void onBackClick(View v) {
        KeyboardUtil.hideKeyboard(this);
        PushAdManager.INSTANCE.showPushAd(this);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(this);
        PushAdManager.INSTANCE.showPushAd(this);
        finish();
        super.onBackPressed();
    }

    /**
     * Launches the screen with the category as a Serializable extra, which initView reads when the
     * router parameters are missing.
     */
    public static void start(Context context, MaterialCategory category) {
        Intent intent = new Intent(context, MaterialCategoryActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    public FrameLayout adBannerContainer;

    /**
     * Loads a banner only for a non-member, when both the login and India-check services exist,
     * admob loading is not disabled, and a category page banner id is configured.
     */
    public final void loadBannerAd(){
        if (Axis.Companion.getService(LoginService.class) != null &&
                !Axis.Companion.getService(LoginService.class).isMember() && Axis.Companion.getService(IndiaCheckService.class) != null && !(Axis.Companion.getService(IndiaCheckService.class).admobAdLoadDisable())) {
            GpAdIds admobIds =  AdIdConfig.INSTANCE.getAdmobIds();
            if(admobIds !=null && admobIds.getCategoryPageBannerAdId() != null) {
                // Removes an earlier ad view so that repeated calls leave a single banner in the
                // container.
                if(adView!=null){
                    adBannerContainer.removeView(adView);
                }
                if(AdServiceHolder.Companion.getInstance().getAdService() !=null) {
                    AdService mAdService = AdServiceHolder.Companion.getInstance().getAdService();
                    this.bannerAdLoader = mAdService.createBannerAdLoader();
                    if(bannerAdLoader!=null) {
                        // The loader builds its view first, and loadAd starts only after that view
                        // is attached, 60dp tall and aligned to the bottom.
                        adView =  bannerAdLoader.createAdView(this, ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.MATCH_PARENT, admobIds.getCategoryPageBannerAdId(), null);
                        if(adView!=null){
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                    , DisplayUtil.dpToPx(60));
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            adView.setLayoutParams(layoutParams);
                            adBannerContainer.addView(adView);
                            bannerAdLoader.loadAd();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
       // Pauses the banner before the activity pauses and resumes it after the activity resumes.
       // bannerAdLoader stays null when no ad was set up.
       if(bannerAdLoader!=null){
           bannerAdLoader.pause();
       }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bannerAdLoader!=null){
            bannerAdLoader.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bannerAdLoader!=null){
            bannerAdLoader.destroy();
        }
    }
}
