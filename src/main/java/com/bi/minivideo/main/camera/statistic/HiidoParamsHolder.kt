/*
 * Exposes one shared HiidoParams; writing from goes through its remapping setter, so reads may
 * differ.
 */
package com.bi.minivideo.main.camera.statistic

object HiidoParamsHolder {
  private val params = HiidoParams()
  var draftId: Long
    set(value) {
      params.draftId = value
    }
    get() = params.draftId
  var from:Int
    set(value) {
      params.from = value
    }
    get() = params.from
}
