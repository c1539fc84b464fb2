/*
 * Holds one album's bucket name and the file paths of its images.
 */
package gallery

class ImageAlbum(
    val bucketName: String = "ALBUM",
    val imageList: MutableList<String> = mutableListOf()
)
