/*
 * Shared file helpers live in the companion object: dotted extension constants, a private map from
 * extensions to MIME type strings, and a check that a path names an existing, non-empty file.
 */
package tv.athena.util.file

import java.io.File
import java.util.HashMap
import tv.athena.util.StringUtils2

/**
 * Desc: MimeTypes
 *
 */
open class MimeTypes {


		companion object {
				const val zipExtension = ".zip"
				const val jpgExtension = ".jpg"
				const val audExtension = ".aud"

				/**
				 * Define mime type mapping
				 */
				private val mimeTypes = HashMap<String, String>().apply {
						// Several keys share one value: .jpe, .jpeg and .jpg all map to
						// image/jpeg, while .speex, .spx and .aud map to audio/speex.
						put(".zip", "application/zip")
						put(".bmp", "image/bmp")
						put(".gif", "image/gif")
						put(".jpe", "image/jpeg")
						put(".jpeg", "image/jpeg")
						put(".jpg", "image/jpeg")
						put(".png", "image/png")
						put(".speex", "audio/speex")
						put(".spx", "audio/speex")
						put(".aud", "audio/speex")
				}
				/**
				 * Check the file is valid
				 *
				 * @param filePath filepath
				 * @return True if the filepath is valid.
				 */
				@JvmStatic
				fun isValidFile(filePath: String): Boolean {
						// Paths that StringUtils2.isEmpty rejects return false before any File is
						// built.
						if (StringUtils2.isEmpty(filePath)) {
								return false
						}
						// Any exception from the file checks is swallowed and falls through to the
						// false return.
						try {
								val file = File(filePath)
								// A file that exists but has zero length counts as invalid.
								return file.exists() && file.length() > 0
						} catch (e: Exception) {
						}
						return false
				}
		}
}
