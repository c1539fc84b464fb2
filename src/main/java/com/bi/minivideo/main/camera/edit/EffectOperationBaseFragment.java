package com.bi.minivideo.main.camera.edit;

import com.bi.minivideo.main.camera.edit.effect.EditFragment;

/**
 * Base for operation fragments, adding a no-op onOperationData hook.
 */
public class EffectOperationBaseFragment extends EditFragment {

    // hook for subclasses; does nothing by default
    public void onOperationData(Object obj){
    }
}
