/*
 * Declares one mutable top-level boolean flag, which starts as true.
 */
package com.ai.fly.biz.material.edit

var enabled: Boolean = true
