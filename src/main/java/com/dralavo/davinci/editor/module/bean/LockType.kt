/*
 * Lock states for materials; biRequired is the number found in the items' bi_required field.
 */
package com.dralavo.davinci.editor.module.bean

enum class LockType(
    val biRequired: Int
) {
    NONE(0),
    AD_LOCK(1)
}
