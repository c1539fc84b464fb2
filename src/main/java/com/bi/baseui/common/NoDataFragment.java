/*
 * Shows an empty-content screen with an icon and a tip text, and turns a tap anywhere on it into a
 * retry request. The tip and drawable come from newInstance arguments, from saved state after the
 * fragment is recreated, or from default resources. Values that are missing or invalid are
 * replaced by those defaults. On a tap, connectivity is checked first: offline shows the base
 * class network toast, and online forwards the tap to the listener given to setRetryListener.
 */
package com.bi.baseui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bi.baseui.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageUtil;
import tv.athena.util.NetworkUtils;

public class NoDataFragment extends AbsStatusFragment  {

    private static final String TIP_PARAM = "TIP_PARAM";
    private static final String DRAWABLE_PARAM = "DRAWABLE_PARAM";

    public CharSequence tipText;
    public int drawableRes;

    /**
     * The values go into the arguments Bundle, so they survive when the framework recreates the
     * fragment through its no-argument constructor.
     */
    public static NoDataFragment newInstance(int drawableRes, CharSequence tip){
        Bundle args = new Bundle();
        args.putCharSequence(TIP_PARAM, tip);
        args.putInt(DRAWABLE_PARAM,drawableRes);

        NoDataFragment fragment = new NoDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no connection the retry listener is never called; while online, a null listener
            // makes the tap do nothing.
            if(!NetworkUtils.INSTANCE.isNetworkConnected(getActivity())){
                showNetworkErrorToast();
            }else if(retryListener != null){
                retryListener.onClick(view);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_no_data,container,false);

        v.setOnClickListener(clickListener);

        // Saved state is checked before arguments, so the corrected values stored by
        // onSaveInstanceState are the ones restored.
        if(savedInstanceState != null){
            tipText = savedInstanceState.getCharSequence(TIP_PARAM);
            drawableRes = savedInstanceState.getInt(DRAWABLE_PARAM,R.drawable.icon_neirongkong);
        }else if(getArguments() != null){
            Bundle args = getArguments();
            tipText = args.getCharSequence(TIP_PARAM);
            drawableRes = args.getInt(DRAWABLE_PARAM,R.drawable.icon_neirongkong);
        }else {
            tipText = getString(R.string.no_list_data);
            drawableRes = R.drawable.icon_neirongkong;
        }

        // Example: newInstance(res, "") stores an empty tip, which reaches this check with length
        // 0 and becomes the no_list_data string.
        if(tipText == null || tipText.length() <= 0 ){ //避免外部传递空字符串
            tipText = getString(R.string.no_list_data);
        }

        // newInstance(0, tip) stores 0 under the key, so getInt returns 0 rather than its default;
        // this check turns it into icon_neirongkong.
        if(drawableRes <=0){ //避免外部传递错误资源
            drawableRes = R.drawable.icon_neirongkong;
        }

        RecycleImageView icon = (RecycleImageView) v.findViewById(R.id.no_data_icon);
        if(icon != null){
            ImageUtil.loadImageResource(drawableRes, icon, ImageConfig.fullImageConfig());
            icon.setImageResource(drawableRes);
        }

        TextView tip = (TextView) v.findViewById(R.id.no_data_text);
        tip.setText(tipText);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The values saved here have already been corrected, so a restore never needs the
        // fallbacks for a bad caller value.
        savedInstanceState.putCharSequence(TIP_PARAM, tipText);
        savedInstanceState.putInt(DRAWABLE_PARAM,drawableRes);
    }
}
