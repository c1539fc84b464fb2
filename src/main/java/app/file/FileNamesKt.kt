/*
 * Turns a file path into one name by replacing each slash with a dash, e.g. "a/b.txt" becomes
 * "a-b.txt".
 */
package app.file

fun replaceSlashes(filePath: String): String = filePath.replace("/", "-")
