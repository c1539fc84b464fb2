package loading

/**
 * A loading overlay for one screen: attachToActivity adds it, show and hideLoading toggle it.
 */
interface LoadingView {
    fun attachToActivity()

    fun show()

    fun hideLoading()
}
