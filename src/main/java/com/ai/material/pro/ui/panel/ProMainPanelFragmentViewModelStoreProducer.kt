/*
 * Supplies the host activity's ViewModelStore, so view models requested through it live as long as
 * the activity.
 */
package com.ai.material.pro.ui.panel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ProMainPanelFragmentViewModelStoreProducer(private val thisActivityViewModels: Fragment) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return thisActivityViewModels.requireActivity().viewModelStore
        }

    }
