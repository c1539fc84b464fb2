/*
 * Shows the device's image albums as a vertical list inside AvatarChooseAlbumActivity.
 * onCreateView inflates the view and sets the shared title. onActivityCreated then builds the
 * adapter and loads the albums off the main thread, swapping the loading spinner for the list when
 * they arrive. The load's Disposable is kept in mLoadDisposable so that onDestroyView can cancel a
 * load still in flight, keeping the callbacks away from views that are gone.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters.AllAlbumRVAdapter
import gallery.ImageAlbum
import gallery.LocalImageLoader
import io.reactivex.MaybeObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AllAlbumFragment : Fragment() {

    lateinit var mRvAdapter : AllAlbumRVAdapter
    lateinit var mRecyclerView :RecyclerView
    lateinit var mLoading : ProgressBar
    private var mLoadDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_all_album, container, false)
        initViews(v)
        return v
    }

    /**
     * Runs on every view creation, including when back returns here from SingleAlbumFragment, so
     * the title changed by showSingleAlbum goes back to the generic albums label.
     */
    fun initViews(viewRoot:View){
        mRecyclerView = viewRoot.findViewById(R.id.all_album_rv)
        mLoading = viewRoot.findViewById(R.id.all_album_loading)
        if(activity != null && activity is AvatarChooseAlbumActivity){
            val albumPickerActivity = activity as AvatarChooseAlbumActivity
            albumPickerActivity.setBucketTitle(
                getString(R.string.albums))
        }
    }
    override fun onDestroyView() {
        mLoadDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Unlike the checked cast in initViews, this cast is unchecked: hosting the fragment in
        // any other activity throws ClassCastException here.
        val activity =  getActivity() as AvatarChooseAlbumActivity
        mRvAdapter = AllAlbumRVAdapter(
            activity
        )
        mRecyclerView.adapter = mRvAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Albums are read on the io scheduler and delivered on the main thread, because both
        // onSuccess and onError change views.
        LocalImageLoader.loadAlbums()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: MaybeObserver<List<ImageAlbum>>{
                // Assigned in onSubscribe, which runs before any result arrives, so the callbacks
                // below can use it without a null check.
                private lateinit var disposable: Disposable
                override fun onSuccess(t: List<ImageAlbum>) {
                    mRvAdapter.setImageBuckets(t)
                    mRvAdapter.notifyDataSetChanged()
                    mRecyclerView.visibility = View.VISIBLE
                    mLoading.visibility = View.INVISIBLE
                    if(!disposable.isDisposed){
                        disposable.dispose()
                    }
                }

                override fun onError(e: Throwable) {
                    // On failure only the spinner is hidden; the list stays hidden and the error
                    // message is shown as a toast.
                    mLoading.visibility = View.INVISIBLE
                    ToastUtil.showToast(e.message)
                    if(!disposable.isDisposed){
                        disposable.dispose()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    this.disposable = d
                    // Shared with onDestroyView so the running load can be cancelled from there.
                    mLoadDisposable = d
                }

                // Reached when loadAlbums finishes without a value; the spinner and list are left
                // as they are.
                override fun onComplete() {
                }
            })
    }
}
