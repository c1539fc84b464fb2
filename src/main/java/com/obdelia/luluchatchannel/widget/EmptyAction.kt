package com.obdelia.luluchatchannel.widget

import functions.Action

internal object EmptyAction : Action {

    /**
     * Nothing to do on completion; success is handled per item.
     */
    override fun run() {
    }
}
