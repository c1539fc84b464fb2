/*
 * Holder built from a MomentWrap whose constructor keeps no field, so instances carry no state.
 */
package app.model;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentHolder {
    public MomentHolder(MomentWrap momentWrap) {

    }

}
