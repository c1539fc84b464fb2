package com.bi.musicstore.music

/**
 *@description: 音乐服务接口
 *
 */
interface IMusicService {
    /**
     * 获取音乐内容
     * @param categoryId 音乐分类id
     * @param nextCursor 分页游标
     */
    fun fetchMusicList(categoryId: Int, nextCursor: Long?): MusicResult<MusicListData>

    /**
     * 获取音乐分类列表
     */
    fun fetchCategory(): MusicResult<List<MusicCategory>>

    /**
     * 搜索音乐
     * @param searchKeyword 搜索的音乐名
     * @param nextCursor 分页游标
     */
    fun searchMusic(searchKeyword: String, nextCursor: Long?): MusicResult<MusicListData>

    /**
     * 上传文件的方法
     * @param filePath 目标文件地址
     * @param listener  上传情况回调监听器
     */
    fun uploadFile(filePath: String, listener: MSUploadListener)

    /**
     * 上传音乐信息
     */
    fun postMusic(musicItem: MusicItem, uploadUrl: String): MusicResult<PostData>
}
