/*
 * Supplies the host activity's default ViewModel factory; requireActivity throws if the fragment
 * is not attached to an activity.
 */
package com.ai.material.pro.ui.panel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ProMainPanelFragmentViewModelFactoryProducer(private val thisActivityViewModels: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }


}
