/*
 * initView reads the template id and category id, initListener observes the goods, and initData
 * shows the loading view, starts the load and reports the show event with bi_id. Each goods
 * delivery hides the loading view and puts a new SubscribeFragment in subsFl. The calls rely on
 * the base activity running initView before initData, so the category is set before loading.
 */
package com.ai.fly.pay.inapp.subscribe.material

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.stats.StatisticsReporter2
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.pay.R
import com.ai.fly.pay.inapp.GoodsResponse.GoodsData
import com.ai.fly.pay.inapp.subscribe.SubscribeFragment
import com.bi.basesdk.pojo.MoreInfo

/**
 * The subscription page of a locked template: the goods of the template's category (preloaded,
 * from the server, or the fallback) offered through SubscribeFragment. A finished subscription
 * closes the page with RESULT_OK for the caller's requestCode.
 */
class MaterialSubPayActivity : BizBaseActivity() {

    private val goodsViewModel: MaterialSubGoodsViewModel by lazy {
        ViewModelProvider(this).get(MaterialSubGoodsViewModel::class.java)
    }

    private var bId: String = ""

    override fun getLayoutId(): Int = R.layout.pay_material_sub_pay_activity

    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras give an empty id and category -1.
        bId = intent.getStringExtra(EXT_BI_ID) ?: ""
        goodsViewModel.setCategoryId(intent.getIntExtra(EXT_PLAYING_ID, -1))
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener { finish() }
        goodsViewModel.goods.observe(this, Observer { onGoodsLoaded(it) })
    }

    override fun initData(savedInstanceState: Bundle?) {
        showLoadingView()
        goodsViewModel.loadGoods()
        StatisticsReporter2.getInstance().onEventWithParams("MaterialSubPayShow", "", hashMapOf("bi_id" to bId))
    }

    private fun onGoodsLoaded(data: GoodsData?) {
        hideLoadingView()
        val payConf = ArrayList<MoreInfo>()
        // Null data or null pay config still shows the fragment, with an empty list.
        data?.payConf?.let { payConf.addAll(it) }
        // Every delivery replaces the previous fragment; the commit is allowed after the state was
        // saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.subsFl, SubscribeFragment.newInstance(payConf, -1))
                .commitAllowingStateLoss()
    }

    companion object {
        private const val EXT_PLAYING_ID = "ext_playing_id"
        private const val EXT_BI_ID = "ext_bi_id"

        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int, playingId: Int, bId: String) {
            val intent = Intent(activity, MaterialSubPayActivity::class.java)
            intent.putExtra(EXT_PLAYING_ID, playingId)
            intent.putExtra(EXT_BI_ID, bId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
