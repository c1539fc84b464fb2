package saveme

import android.os.Bundle

object SaveMeAPI {
    /**
     * Both entry points share one instance, so save and restore use the same field lookup.
     */
    private val inner = SaveMeInner()
    /**
     * 从bundle中恢复owner所有带有[Save]注解的变量
     *
     * Restore all the variables of owner which have annotation [Save] from the bundle
     */
    fun restore(owner: Any, bundle: Bundle) {
        inner.restore(owner, bundle)
    }

    /**
     * 将owner所有带有[Save]注解的变量存储到bundle中
     *
     * Save all the variables of owner which have annotation [Save] into the bundle
     */
    fun save(owner: Any, bundle: Bundle) {
        inner.save(owner, bundle)
    }
}
