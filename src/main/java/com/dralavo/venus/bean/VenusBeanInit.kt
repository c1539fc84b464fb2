/*
 * Declares an internal singleton object in the bean package that has no members.
 */
package com.dralavo.venus.bean

internal object VenusBeanInit
