/*
 * Reads images from the external MediaStore through the app context's content resolver. It returns
 * them either as a flat list of ImageBean entries, newest first, or grouped into albums by bucket.
 * The query methods run synchronously. The emit methods call them and report the result to an
 * RxJava MaybeEmitter. queryImages and loadAlbums wrap the emit methods in Maybe.create, so no
 * query runs until the Maybe is subscribed. Only rows whose file path exists on disk are kept.
 */
package gallery

import android.content.ContentUris
import android.provider.MediaStore
import android.text.TextUtils
import com.bi.minivideo.main.camera.localvideo.bean.ImageBean
import com.yy.mobile.config.BasicConfig
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import java.io.File

/**
 * Loads local images and albums from the MediaStore.
 */
object LocalImageLoader {

    fun emitImages(
        jpgPngOnly: Boolean,
        selection: String?,
        selectionArgs: Array<String>?,
        emitter: MaybeEmitter<List<ImageBean>>,
    ) {
        try {
            val maybeList = queryImageList(jpgPngOnly, selection, selectionArgs)
            emitter.onSuccess(maybeList)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            // The caught exception is only printed; subscribers receive a new Throwable with a
            // fixed message and no cause attached.
            emitter.onError(Throwable("Loading images error"))
        }
    }

    fun queryImageList(
        jpgPngOnly: Boolean,
        selection: String?,
        selectionArgs: Array<String>?,
    ): List<ImageBean> {
        val maybeList = mutableListOf<ImageBean>()
        val listUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA)
        val mContentResolver = BasicConfig.getInstance().appContext.contentResolver

        // A null projection returns all columns. selection and selectionArgs are passed through
        // unchanged, so passing null for both lists every image. Sorting by date_added descending
        // puts the newest images first.
        mContentResolver.query(
            listUri, null, selection,
            selectionArgs, "date_added desc"
        )?.apply {
            val filePathColumn = getColumnIndex(projection[0])
            while (moveToNext()) {
                val imagePath = getString(filePathColumn)
                if (!TextUtils.isEmpty(imagePath)) {
                    val file = File(imagePath)

                    // When jpgPngOnly is false, every path matches. Otherwise the suffix check
                    // ignores case, so "a.JPG" and "b.png" pass, but "c.jpeg" fails because it
                    // ends in "peg", not "jpg".
                    val match =
                        !jpgPngOnly || imagePath.endsWith("jpg", true) || imagePath.endsWith(
                            "png",
                            true
                        )

                    if (file.exists() && match) {
                        // getColumnIndexOrThrow throws if _ID is absent; emitImages catches that
                        // and reports it as an error.
                        val id = getLong(getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                        val fileName =
                            getString(getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME))
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        maybeList.add(
                            ImageBean(
                                id,
                                uri,
                                fileName,
                                imagePath
                            )
                        )
                    }
                }
            }
            close()
        }

        // If the resolver returns a null cursor, the result is an empty list rather than an error.
        return maybeList
    }

    fun emitAlbums(
        emitter: MaybeEmitter<List<ImageAlbum>>,
    ) {
        try {
            val albumMap = queryAlbumMap()
            val list = mutableListOf<ImageAlbum>()

            // mutableMapOf keeps insertion order, so "All Photos" comes first and the other albums
            // follow in the order their buckets were first seen.
            for (entry in albumMap) {
                list.add(ImageAlbum(entry.key, entry.value))
            }

            emitter.onSuccess(list)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(Throwable("Loading images error"))
        }
    }

    /**
     * The result always holds an "All Photos" entry, which may be an empty list.
     */
    fun queryAlbumMap(): MutableMap<String, MutableList<String>> {
        val albumMap = mutableMapOf<String, MutableList<String>>()

        // every image also goes into the "All Photos" album
        val listAll = mutableListOf<String>()
        albumMap["All Photos"] = listAll

        val listUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection =
            arrayOf(
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA
            )
        val mContentResolver = BasicConfig.getInstance().appContext.contentResolver

        // No sort order is given, so images appear in the provider's default order.
        mContentResolver.query(
            listUri,
            projection,
            null,
            null,
            null
        )?.apply {
            val bucketNameColumn = getColumnIndex(projection[0])
            val imagePathColumn = getColumnIndex(projection[1])

            while (moveToNext()) {
                val bucketName = getString(bucketNameColumn)
                val imagePath = getString(imagePathColumn)

                // Rows with an empty bucket name are skipped entirely, so their images are left
                // out of "All Photos" as well.
                if (!bucketName.isNullOrEmpty()
                    && !imagePath.isNullOrEmpty()
                    && File(imagePath).exists()
                ) {
                    // The contains check scans the whole list, so a path that appears in several
                    // rows is kept only once.
                    if (imagePath !in listAll) {
                        listAll.add(imagePath)
                    }

                    // This creates the bucket's list the first time the bucket appears, which is
                    // why the later !! accesses cannot find null. A bucket literally named "All
                    // Photos" resolves to listAll itself, and the next check skips the path
                    // because listAll already holds it.
                    albumMap[bucketName] ?: albumMap.put(bucketName, mutableListOf())

                    if (imagePath !in albumMap[bucketName]!!) {
                        albumMap[bucketName]!!.add(imagePath)
                    }
                }
            }
            close()
        }

        return albumMap
    }


    fun queryImages(
        jpgPngOnly: Boolean,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Maybe<List<ImageBean>> {
        // The query runs on whichever thread subscribes, since Maybe.create only defers the work
        // until subscription.
        return Maybe.create { emitImages(jpgPngOnly, selection, selectionArgs, it) }
    }

    fun loadAlbums(
    ): Maybe<List<ImageAlbum>> {
        return Maybe.create { emitAlbums(it) }
    }
}
