package com.midaza.push.processor

import app.push.CityNameProvider

/**
 * Picture push with the user's city ("pic_location_push"): "$$" in the title and description
 * becomes the city name.
 */
class MaterialPicCityProcessor : MaterialPicStyleProcessor() {

    override val logTag = "MaterialPicCity"

    override fun placeholderValue(): String? = CityNameProvider.getCityName()
}
