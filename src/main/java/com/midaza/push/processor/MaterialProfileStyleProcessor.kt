package com.midaza.push.processor

/**
 * Profile push ("profile_push"): a material creator's profile, shown and opened like a material
 * picture push.
 */
class MaterialProfileStyleProcessor : MaterialPicStyleProcessor() {

    override val logTag = "MaterialProfileStyle"
}
