/*
 * Base fragment for status screens that holds a click listener subclasses can forward retry taps
 * to, and shows a short toast from the application context when the network is unavailable.
 */
package com.bi.baseui.common;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bi.baseui.R;
import com.bi.baseui.utils.SafeToast;
import com.yy.mobile.config.BasicConfig;

/**
 * @brief 抽象状态显示Fragment
 */

public abstract class AbsStatusFragment extends Fragment implements RetryCapable{

    public View.OnClickListener retryListener;

    public void showNetworkErrorToast() {
        SafeToast.makeSafe(Toast.makeText(BasicConfig.getInstance().getAppContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT)).show();
    }

    public void setRetryListener(View.OnClickListener listener){
        retryListener = listener;
    }

}
