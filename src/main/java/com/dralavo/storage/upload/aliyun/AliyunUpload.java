/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.dralavo.storage.upload.aliyun;

public final class AliyunUpload {

}
