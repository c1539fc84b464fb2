/*
 * initView fills payConf from the arguments and fixes the selection. initData wires the view
 * model's three LiveData results and asks Play about the SKUs. bindOptions redraws the rows
 * whenever prices arrive or the selection changes. A purchase flows from launchBillingFlow through
 * purchaseLiveData to acknowledgePurchases, then to globalAckLiveData, whose success hands the
 * purchases to LoginService.
 */
package com.ai.fly.pay.inapp.subscribe

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.login.LoginService
import com.ai.fly.pay.R
import com.ai.fly.pay.inapp.formatSubscriptionPeriod
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.bi.basesdk.pojo.MoreInfo
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis
import tv.athena.util.toast.ToastUtil

/**
 * The subscription options of the pay page: one row per server pay option, priced from Google
 * Play's SkuDetails; the subscribe button (or the exit dialog) buys the selected one. Once the
 * purchase is acknowledged the account becomes a member and the page closes with RESULT_OK.
 */
class SubscribeFragment : BizBaseFragment() {

    /**
     * Filled once from the arguments in initView. Its order sets the row order and what
     * selectedIndex points at.
     */
    private val payConf = ArrayList<MoreInfo>()
    /**
     * Stays -1 when the argument is absent. It is sent as start_by with the click event.
     */
    private var startBy = -1
    private var selectedIndex = 0
    /**
     * Keyed by SKU. A row without an entry here shows the server's price text instead.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    private val viewModel: SubPayViewModel by lazy {
        ViewModelProvider(this).get(SubPayViewModel::class.java)
    }

    override fun getRootLayoutId(): Int = R.layout.pay_subscribe_fragment

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        arguments?.getParcelableArrayList<MoreInfo>(EXT_PAY_CONF)?.let { payConf.addAll(it) }
        startBy = arguments?.getInt(EXT_START_BY, -1) ?: -1
        // The first option the server marks active is preselected.
        selectedIndex = payConf.indexOfFirst { it.active == 1 }.coerceAtLeast(0)
        // When no option is active, indexOfFirst gives -1 and coerceAtLeast turns it into 0, the
        // first row. With an empty payConf, index 0 matches nothing and getSelectedInfo returns
        // null.
        bindOptions()
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<View>(R.id.subscribeTv)?.setOnClickListener { startSubscribeFlow() }
    }

    override fun initData() {
        super.initData()
        viewModel.setBizLabel("biz_sub")
        viewModel.skuDetailsLiveData.observe(viewLifecycleOwner, Observer { result ->
            if (result?.code == 0) {
                // Each returned SkuDetails is stored under its sku, then the rows are rebuilt so
                // they switch to Play prices.
                result.skuDetails?.forEach { skuDetailsMap[it.sku] = it }
                bindOptions()
            }
        })
        viewModel.purchaseLiveData.observe(viewLifecycleOwner, Observer { result ->
            result ?: return@Observer
            when {
                // An OK result with no purchases falls through to the failure toast.
                result.code == BillingClient.BillingResponseCode.OK && !result.purchases.isNullOrEmpty() ->
                    viewModel.acknowledgePurchases(result.purchases)
                // A cancel by the user is silent.
                result.code == BillingClient.BillingResponseCode.USER_CANCELED -> Unit
                else -> ToastUtil.showResMessage(R.string.pay_subscribe_failed)
            }
        })
        viewModel.globalAckLiveData.observe(viewLifecycleOwner, Observer { result ->
            result ?: return@Observer
            // 10086: the purchases were acknowledged before, which still makes the user a member.
            if (result.code == 0 || result.code == 10086) {
                // The account's membership is updated from these purchases before the activity
                // finishes with RESULT_OK.
                Axis.getService(LoginService::class.java)?.setSubsPurchase(result.purchases)
                StatisticsReporter2.getInstance().onEvent("SubPaySuccess")
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else {
                ToastUtil.showResMessage(R.string.pay_subscribe_failed)
            }
        })
        // Options without a sku are left out. If none remain, Play is not asked, every row keeps
        // the server price, and startSubscribeFlow can only show the unavailable toast.
        val skus = payConf.mapNotNull { it.sku }
        if (skus.isNotEmpty()) {
            viewModel.querySkuDetails(skus, BillingClient.SkuType.SUBS)
        }
    }

    private fun bindOptions() {
        // Does nothing when there is no view.
        val container = view?.findViewById<LinearLayout>(R.id.optionsLl) ?: return
        // The rows are rebuilt from scratch each time, so the highlight and the prices follow the
        // current selectedIndex and skuDetailsMap.
        container.removeAllViews()
        payConf.forEachIndexed { index, info ->
            val row = LayoutInflater.from(container.context)
                    .inflate(R.layout.pay_subscribe_option_item, container, false) as TextView
            val details = skuDetailsMap[info.sku]
            val priceText = if (details != null) {
                formatSubscriptionPeriod(details.subscriptionPeriod, details.price)
            } else {
                info.price ?: ""
            }
            // An empty title or price is dropped before joining. For example, title "Monthly" with
            // server price "4.99" gives "Monthly  4.99", and a null title gives just "4.99".
            row.text = listOfNotNull(info.title, priceText).filter { it.isNotEmpty() }.joinToString("  ")
            row.isSelected = index == selectedIndex
            // A tap changes selectedIndex and rebuilds all rows so the highlight moves.
            row.setOnClickListener {
                selectedIndex = index
                bindOptions()
            }
            container.addView(row)
        }
    }

    /**
     * Null when payConf is empty.
     */
    fun getSelectedInfo(): MoreInfo? = payConf.getOrNull(selectedIndex)

    /**
     * Null when nothing is selected, the option has no sku, or its details have not arrived.
     */
    fun getSelectedSkuDetails(): SkuDetails? = getSelectedInfo()?.let { skuDetailsMap[it.sku] }

    /**
     * Buys the selected option; without its Play details (not loaded, or billing unavailable) the
     * user is told and nothing is bought.
     */
    fun startSubscribeFlow() {
        val activity = activity ?: return
        val details = getSelectedSkuDetails()
        if (details == null) {
            ToastUtil.showResMessage(R.string.pay_subscribe_unavailable)
            return
        }
        StatisticsReporter2.getInstance().onEventWithParams("SubPayClick", "", hashMapOf("start_by" to startBy.toString()))
        viewModel.launchBillingFlow(activity, details)
    }

    companion object {
        private const val EXT_PAY_CONF = "ext_pay_conf"
        private const val EXT_START_BY = "ext_start_by"

        /**
         * The list is copied into an ArrayList because putParcelableArrayList takes one.
         */
        fun newInstance(payConf: List<MoreInfo>, startBy: Int): SubscribeFragment {
            return SubscribeFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(EXT_PAY_CONF, ArrayList(payConf))
                    putInt(EXT_START_BY, startBy)
                }
            }
        }
    }
}
