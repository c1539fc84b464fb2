/*
 * Hosts the avatar picking flow in two containers. The album container shows AllAlbumFragment or
 * SingleAlbumFragment, and the image-target container shows AvatarEditFragment. onCreate inflates
 * the layout, wires the cancel button and then picks the starting fragment from the intent.
 * showSingleAlbum and showImageTarget move forward by pushing named back-stack entries, which back
 * presses or popImageTargetBackStack unwind. finishWithResult ends the flow with RESULT_OK.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.bi.minivideo.main.R
import gallery.ImageAlbum

class AvatarChooseAlbumActivity : AppCompatActivity() {

    private val albumContainerId = R.id.album_fragment_container
    private val imageTargetContainerId = R.id.image_target_fragment_container
    lateinit var mAllAlbumFragment: AllAlbumFragment
    lateinit var mSingleAlbumFragment: SingleAlbumFragment
    lateinit var mAvatarEditFragment: AvatarEditFragment
    var albumId: Long = 0
        private set

    companion object

    fun finishWithResult(){
        setResult(RESULT_OK)
        finish()
    }
    /**
     * Pops the "IMAGE_TARGET" entry pushed by showImageTarget, together with any entries above it.
     * When the editor was shown at start-up, no such entry exists and nothing is popped.
     */
    fun popImageTargetBackStack(){
        supportFragmentManager.popBackStack("IMAGE_TARGET", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    fun initFragments(){
        mAllAlbumFragment = AllAlbumFragment()
        mSingleAlbumFragment = SingleAlbumFragment()
        mAvatarEditFragment = AvatarEditFragment()
        // After recreation the fragment manager restores whatever was already in either container,
        // so committing again would stack a second fragment. In that case the fresh instances
        // created above stay unattached.
        if (supportFragmentManager.findFragmentById(albumContainerId) != null ||
            supportFragmentManager.findFragmentById(imageTargetContainerId) != null) {
            return
        }

        //读取 fullsingle fragment 的参数
        val isInitByBitmap = intent?.getBooleanExtra("BITMAP_AFTER_TAKE_PHOTO", false) ?: false
        val initTargetImagePath = intent?.getStringExtra("IMAGE_PATH")
        // Both extras are required: BITMAP_AFTER_TAKE_PHOTO true with an empty IMAGE_PATH falls
        // through to the album list. The editor is committed without a back-stack entry, so back
        // from it leaves the activity.
        if(isInitByBitmap && !TextUtils.isEmpty(initTargetImagePath)){
            //页面启动时传了一张图片信息，显示 fullsingle fragment
            val bundle = Bundle()
            bundle.putString("IMAGE_PATH", initTargetImagePath)
            bundle.putBoolean("BITMAP_AFTER_TAKE_PHOTO", true)
            mAvatarEditFragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                .replace(imageTargetContainerId, mAvatarEditFragment)
                .commit()
        }else{
            //没有传了一张图片信息，显示相册选择
            supportFragmentManager.beginTransaction()
                .replace(albumContainerId, mAllAlbumFragment)
                .commit()
        }

    }
    fun initViews(){
        findViewById<TextView>(R.id.cancelEntry).setOnClickListener {
            // Cancel acts like system back: it first unwinds the fragment back stack and finishes
            // the activity only when that stack is empty.
            onBackPressed()
        }
    }
    fun setBucketTitle(bucketName:String){
        findViewById<TextView>(R.id.bucket_name_title).text = bucketName
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_choose_album)
        initViews()
        initFragments()
    }


    fun setStatusBarColor(@ColorInt colorInt: Int) {
        // Window.statusBarColor exists only from API 21, so older devices keep their default
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            if (window != null) {
                window.statusBarColor = colorInt
            }
        }
    }

    fun showImageTarget(imagePath: String) {
        val bundle = Bundle()
        bundle.putString("IMAGE_PATH", imagePath)
        // The single AvatarEditFragment instance is reused, and its arguments are replaced on each
        // call.
        mAvatarEditFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(imageTargetContainerId, mAvatarEditFragment)
            .addToBackStack("IMAGE_TARGET")
            .commit()
    }

    fun showSingleAlbum(bucket: ImageAlbum) {
        val bundle = Bundle()
        // The cast requires imageList to really be an ArrayList; any other List implementation
        // throws ClassCastException.
        bundle.putStringArrayList(
            "IMAGE_LIST",
            bucket.imageList as ArrayList<String>
        )
        mSingleAlbumFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(albumContainerId, mSingleAlbumFragment)
            .addToBackStack("SINGLE_ALBUM")
            .commit()
        // Set directly on the shared title view. AllAlbumFragment resets it when back recreates
        // its view.
        findViewById<TextView>(R.id.bucket_name_title).text = bucket.bucketName
    }
}
