/* Stand-in for libdavinci_jni, the image editor's native library (mask smoothing for the cut-out) that ships with
   the device build and cannot be had here. Only niceMask, the one native the tree calls, is here: it leaves the
   segmentation's mask as it is and answers success (0). */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_dralavo_module_davincijni_DavinciNative_niceMask(JNIEnv *env, jclass cls, jobject bitmap,
        jint limitPixel, jint thre, jint gradCount) {
    return 0;
}
