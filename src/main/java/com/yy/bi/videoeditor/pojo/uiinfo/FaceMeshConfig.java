/*
 * Groups the three file paths that face-mesh processing of a template reads from and writes to.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

@Keep
public class FaceMeshConfig {
    public String avatarImagePath; //用户制作的模板人脸网格图片，包含.dat和.jpg
    public String avatarModelPath; //模板基础信息及参数文件，包括模板顶点信息
    public String avatarOutputFile; //合成时，junk视频保存路径
}
