/*
 * Receiver that Log2 delegates to instead of Android's Log when installed.
 */
package app.log2

 interface LogSink {
     fun v(tag : String, format : String, vararg arg : Any)
     fun i(tag : String, format : String, vararg arg : Any)
     fun error(tag : String, format : String, cause : Throwable?, vararg arg : Any)
}
