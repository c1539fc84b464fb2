/*
 * A function object that takes a Throwable and does nothing with it.
 */
package com.ai.fly.biz.material.edit

private object ReportPostError3 : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {

    }
}
