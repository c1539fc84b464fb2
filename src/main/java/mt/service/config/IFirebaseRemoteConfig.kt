/*
 * Remote config contract: init takes a cookie type with an optional debug flag and splash timeout,
 * and string values are read by key, with a default, or as LiveData.
 */
package mt.service.config

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData

@Keep
interface IFirebaseRemoteConfig {
    fun init(cookieType: Int)

    fun init(cookieType: Int, debug: Boolean)

    fun init(cookieType: Int, debug: Boolean, splashTimeout: Long)

    fun getValue(key: String): String

    fun getValue(key: String, def: String): String

    fun getValueLiveData(key: String): MutableLiveData<String>
}
