package com.dralavo.onlinegallery;

/**
 * 帮助类
 */
public final class OnlineGalleryUtils {
}
