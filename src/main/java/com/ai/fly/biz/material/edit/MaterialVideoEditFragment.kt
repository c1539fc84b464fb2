/*
 * Declares an abstract MaterialEditBaseFragment subclass that adds no members.
 */
package com.ai.fly.biz.material.edit

abstract class MaterialVideoEditFragment : MaterialEditBaseFragment() {
}
