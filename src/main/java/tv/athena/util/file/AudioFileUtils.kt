package tv.athena.util.file

import java.io.File
import java.util.regex.Pattern

/**
 * Desc: audio mime type tool
 *
 */
class AudioFileUtils : MimeTypes() {
		companion object FolderUtils {
				const val aacExtension = ".aac"
				const val wavExtension = ".wav"
				const val m4aExtension = ".m4a"
				private val nonAlphanumericPattern = Pattern.compile("[^A-Za-z0-9]")

				/**
				 * Ensure folder is writable.
				 *
				 * @param strFolder Folder path
				 * @return True if the folder is writable.
				 */
				@JvmStatic
				fun canWriteFolder(strFolder: String): Boolean {
						// The folder is created first if missing, so this call can create
						// directories.
						if (!ensureFolder(strFolder)) {
								return false
						}
						return File(strFolder).canWrite()
				}

				/**
				 * Ensure folder is valid
				 *
				 * @param folder Folder path
				 * @return True if the folder is valid
				 */
				@JvmStatic
				fun ensureFolder(folder: String?): Boolean {
						// An existing path counts as success even when it is a regular file.
						var exist = true
						// A null folder throws from the File constructor; it is not reported as
						// false.
						val f = File(folder)
						if (!f.exists()) {
								// Creation failure makes the result false; parents are created
								// too.
								exist = f.mkdirs()
						}
						return exist
				}
		}
}
