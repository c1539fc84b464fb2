/*
 * Gson-mapped setting whose test_material value starts at 0.
 */
package com.bi.basesdk.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MaterialExtSetting :Serializable {

    @SerializedName("test_material")
    var testMaterial : Int = 0

}
