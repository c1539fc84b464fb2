/*
 * Builds one instance, never stored, when the class is initialized.
 */
package melreno

/**
 * 类加载时创建一个实例
 */
class StaticInitHolder {
    companion object {
        init {
            StaticInitHolder()
        }
    }
}
