/*
 * Shows a confirmation dialog for paying for a material. The confirm button sends logged-in users
 * to startPayment and others to the login screen. A MaterialEvent arriving over EventBus also runs
 * startPayment and then closes the dialog. The dialog is subscribed from construction until
 * dismiss. startPayment skips payment for lifetime-VIP users; for everyone else it starts in-app
 * pay only when materialItem carries a sku.
 */
package com.ai.fly.biz.material.edit

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ai.fly.R
import com.ai.fly.login.LoginService
import com.ai.fly.pay.PayService
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.commonutil.util.AppUtil
import tv.athena.util.toast.ToastUtil
import app.profile.MaterialEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis
import app.enums.UserRank

class ActionProDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.ProActionDialogTheme
) : Dialog(context, themeResId), View.OnClickListener {

    private var materialItem: MaterialItem? = null

    init {
        setContentView(R.layout.dialog_pay_pro_action)
        findViewById<Button>(R.id.payConfirmBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.payCancelBtn).setOnClickListener(this)
        // Registration happens once per instance and is paired with the unregister in dismiss, so
        // events reach the dialog only while it is open.
        EventBus.getDefault().register(this)
    }

    fun startPayment() {
        val loginService = Axis.getService(LoginService::class.java)
        val userProfile = loginService?.userProfile
        // A VIP_LIFE rank is treated as already paid: the user gets a toast and the dialog closes
        // without calling PayService.
        if (userProfile != null && userProfile.iRank == UserRank.VIP_LIFE.code) {
            ToastUtil.showMessage("pay success")
            dismiss()
        } else {
            // Payment starts only when a sku is present. A missing goods id or type falls back to
            // 0, so the call still proceeds with those defaults.
            val sku = materialItem?.biGoodsExt?.sku
            if (sku != null) {
                Axis.getService(PayService::class.java)?.let {
                    val goodsId = materialItem?.biGoodsExt?.id?.toLong() ?: 0L
                    val goodsType = materialItem?.biGoodsExt?.type ?: 0
                    it.startInAppPay(context, sku, "", goodsId, goodsType, 925)
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Unregistering after super.dismiss stops later MaterialEvents from calling startPayment
        // on a closed dialog.
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        // The buttons are looked up again on every click and compared by reference to the clicked
        // view.
        if (v == findViewById<Button>(R.id.payConfirmBtn)) {
            StatisticsReporter2.getInstance().onEvent("MaterialDialogPayClick")

            val service = Axis.getService(LoginService::class.java)
            if (service?.isLogin == true) {
                startPayment()
            } else {
                // The login flow needs an Activity. If the dialog's context does not resolve to
                // one, the click has no effect.
                val actvity = AppUtil.getActivity(context)
                if (actvity != null) {
                    val loginService = Axis.getService(LoginService::class.java)
                    loginService?.gotoLogin(actvity, "material_edit")
                }
            }
        } else if (v == findViewById<TextView>(R.id.payCancelBtn)) {
            cancel()
        }
    }

    /**
     * MAIN delivery is needed because the handler shows toasts and dismisses the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MaterialEvent) {
        startPayment()

        // The isShowing guard avoids a second dismiss, which would unregister again, when
        // startPayment already closed the dialog.
        if (isShowing) {
            dismiss()
        }
    }
}
