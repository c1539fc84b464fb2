/*
 * Holds a mutable result made of a code, a message and a payload, each with a default value.
 */
package app.core

data class ResultData(
    var code: Int = 0,
    var msg: String = "",
    var data: Any = ""
) {
    companion object
}
