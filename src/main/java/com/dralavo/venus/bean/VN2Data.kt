/*
 * Base for beans that expose one VN2 input object and one output object.
 */
package com.dralavo.venus.bean

abstract class VN2Data<VNI, VNO> {

    abstract val input: VNI

    abstract val output: VNO

}
