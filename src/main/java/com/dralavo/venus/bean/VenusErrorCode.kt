/*
 * Negative integer codes -110 through -116, exposed to Java callers as plain static fields through
 * @JvmField.
 */
package com.dralavo.venus.bean

object VenusErrorCode {
    @JvmField val ERROR_CODE_110 = -110
    @JvmField val ERROR_CODE_111 = -111
    @JvmField val ERROR_CODE_112 = -112
    @JvmField val ERROR_CODE_113 = -113
    @JvmField val ERROR_CODE_114 = -114
    @JvmField val ERROR_CODE_115 = -115
    @JvmField val ERROR_CODE_116 = -116

}
