/*
 * Declares an empty final class; it carries no state or behavior.
 */
package com.dralavo.storage.upload.gcs;

public final class GcsUpload {

}
