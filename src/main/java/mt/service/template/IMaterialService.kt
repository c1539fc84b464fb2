/*
 * Material service contract: setup, reading and setting material, showing an intro or making from
 * a path with parameters, and listing edit image files.
 */
package mt.service.template

import android.content.Context
import androidx.annotation.Keep
import java.io.File

@Keep
interface IMaterialService {
    fun setup()

    fun currentMaterial(): Any?

    fun setLastMaterial(material: Any)

    fun showIntro(path: String, activity: Context)

    fun domake(path: String, params: HashMap<String, Any>)

    fun getMaterialEditImg(): List<File>
}
