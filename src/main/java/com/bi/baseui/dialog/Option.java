/*
 * Holds one entry for OptionsDialog: its label, whether it is shown in the highlight text color,
 * and the callback run when it is tapped.
 */
package com.bi.baseui.dialog;

import java.io.Serializable;

public class Option implements Serializable {
    public String title;
    /**
     * Stays false when the two-argument constructor is used.
     */
    public boolean isHighLight;
    public OptionListener listener;

    public Option(String title,OptionListener listener){
        this.title = title;
        this.listener = listener;
    }

    public Option(String title,OptionListener listener,boolean isHighLight) {
        this.title = title;
        this.listener = listener;
        this.isHighLight = isHighLight;
    }

    public interface OptionListener {
        public void onSelected();
    }

}
