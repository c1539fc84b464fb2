/*
 * Opens the background-video screen. launch starts it from any context. initView sets up the
 * toolbar with its title and, on a fresh start only, puts one TmpBgCategoryFragment with a null
 * argument into the container.
 */
package com.dralavo.templatemaker.bgcategory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ai.fly.biz.base.BizBaseActivity
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bgcategory.widget.TmpBgCategoryToolbar

/**
 * "Magic video": the background videos to make a template from, in one TmpBgCategoryFragment
 * under a toolbar.
 */
class TmpBgCategoryActivity : BizBaseActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, TmpBgCategoryActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_tmp_bg_category

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val toolbar = findViewById<TmpBgCategoryToolbar>(R.id.tmpBgCategoryToolbar)
        initToolbar(toolbar)
        toolbar.setTitle(R.string.tmp_bg_category_title)
        // On recreation the fragment manager restores the fragment itself, so adding it only when
        // savedInstanceState is null keeps a single copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.tmpBgCategoryContainer, TmpBgCategoryFragment.newInstance(null))
                .commitAllowingStateLoss()
        }
    }
}
