/*
 * Shows the image paths of one album in a four-column grid. onCreateView looks up the RecyclerView
 * and a loading spinner, and onActivityCreated then reads the IMAGE_LIST argument and hands it to
 * a SingleAlbumRVAdapter. The spinner is hidden and the grid is shown only after the list is
 * bound; without the argument the spinner stays and an error toast appears.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters.SingleAlbumRVAdapter

class SingleAlbumFragment :Fragment() {
    // 定义一个根据list的属性存图片
    lateinit var mRecyclerView:RecyclerView
    lateinit var mRvAdapter:SingleAlbumRVAdapter
    lateinit var mLoading:ProgressBar
    /**
     * Null until onActivityCreated reads the arguments, and it stays null when IMAGE_LIST is
     * absent.
     */
    var imageList:ArrayList<String>? = null

    private companion object {
    }

    fun initViews(viewRoot:View){
        // 根据布局中定义的ViewId来标识
        mRecyclerView = viewRoot.findViewById<RecyclerView>(R.id.single_album_rv)
        mLoading = viewRoot.findViewById<ProgressBar>(R.id.single_album_loading)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //  根据存放在每个相册中图片的list,将每个相册中图片分别存放在自己的Fragment中
        val view = inflater.inflate(R.layout.fragment_single_album,container,false)
        initViews(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        imageList = arguments?.getStringArrayList("IMAGE_LIST")
        // The list is copied into a local val so that the null check smart-casts it, which the
        // mutable property itself does not allow.
        val _imageList:ArrayList<String>? = imageList

        if (_imageList != null){
            // The as cast throws if any other activity hosts this fragment, so it must be placed
            // in an AvatarChooseAlbumActivity.
            val activity:AvatarChooseAlbumActivity = activity as AvatarChooseAlbumActivity
            mRvAdapter = SingleAlbumRVAdapter(activity)
            mRecyclerView.adapter = mRvAdapter
            val glm = GridLayoutManager(activity,4)
            mRecyclerView.layoutManager = glm
            mRvAdapter.setImagePaths(_imageList)
            mRvAdapter.notifyDataSetChanged()

            mRecyclerView.visibility = View.VISIBLE
            mLoading.visibility = View.INVISIBLE

        }else{
            ToastUtil.showToast("Loading images error")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
