package com.dralavo.mediaprocessing;

/**
 * 常量类。
 */
public final class MediaPickerConstants {

    /**
     * {@link MediaPickerImpl#pickFromAlbum} 选择资源时不过滤 gif、bmp、heic 文件
     */
    public static final int PICK_RES_TYPE_SMALL_GIF = 4;

}
