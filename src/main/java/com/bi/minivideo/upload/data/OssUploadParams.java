/*
 * Holds the temporary storage credentials and the per-file names, URLs and local paths for one
 * upload. The three lists share a positional layout: slot 0 is the cover image and slot 1 is the
 * video, and the getters read them through that layout. obtain builds an instance from a server
 * response, and the Parcel constructor and writeToParcel carry it between components. clone gives
 * a copy whose ArrayList-backed lists are separate from the original's. Within this class only the
 * Parcel constructor assigns filePathList.
 */
package com.bi.minivideo.upload.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class OssUploadParams implements Parcelable, Cloneable {
  private static final String TAG = "OssUploadParams";

  public String securityToken;
  public String bucket;
  public String endpoint;
  public String accessKeyId;
  public String accessKeySecret;
  public String expiration;
  public String statusCode;
  /**
   * Slot 0 holds the cover image name and slot 1 the video name, matching the index constants
   * below.
   */
  public List<String> fileNameList;//阿里云会根据这个名称创建存储的文件
  public List<String> urlList;
  public List<String> filePathList;


  public OssUploadParams(String securityToken, String bucket, String endpoint, String accessKeyId, String accessKeySecret, String expiration, String statusCode, List<String> fileNameList, List<String> urlList, boolean publicRead, float aspectRatio) {
    this.securityToken = securityToken;
    this.bucket = bucket;
    this.endpoint = endpoint;
    this.accessKeyId = accessKeyId;
    this.accessKeySecret = accessKeySecret;
    this.expiration = expiration;
    this.statusCode = statusCode;
    this.fileNameList = fileNameList;
    this.urlList = urlList;
  }

  /**
   * These indexes apply to all three lists, so fileNameList, urlList and filePathList must be
   * filled in the same order.
   */
  private static final int IMAGE_LIST_INDEX = 0;
  private static final int VIDEO_LIST_INDEX = 1;

  /**
   * Returns null instead of throwing when FP.empty reports the list empty or the index is past its
   * end. For example, a list of size 1 asked for index 1 gives null, not
   * IndexOutOfBoundsException.
   */
  private <T> T getListItem(List<T> sourceList, int index) {
    if (FP.empty(sourceList) || sourceList.size() <= index) {
      return null;
    }
    return (sourceList.get(index));
  }

  public String getImageFileName() {
    return getListItem(fileNameList, IMAGE_LIST_INDEX);
  }
  public String getImageFilePath() {
    return getListItem(filePathList, IMAGE_LIST_INDEX);
  }
  public String getImageUrl() {
    return getListItem(urlList, IMAGE_LIST_INDEX);
  }
  public String getVideoFileName() {
    return getListItem(fileNameList, VIDEO_LIST_INDEX);
  }
  public String getVideoFilePath() {
    return getListItem(filePathList, VIDEO_LIST_INDEX);
  }
  public String getVideoUrl() {
    return getListItem(urlList, VIDEO_LIST_INDEX);
  }

  /**
   * Returns null when code is nonzero, or when any copy step throws, for example when data is null
   * or fileObjs has fewer than two entries so get(1) fails. A null dataBean is not caught, because
   * toString runs before the try.
   */
  public static final OssUploadParams obtain(OssInfoBean.DataBean dataBean) {
    MLog.info(TAG, "obtain %s", dataBean.toString());
    if (dataBean.code != 0) {
      return null;
    }
    OssUploadParams params = new OssUploadParams();
    // 拿到临时密钥信息
    try {
      params.securityToken = dataBean.data.securityToken;
      params.bucket = dataBean.data.bucket;
      params.endpoint = dataBean.data.endpoint;
      params.accessKeyId  = dataBean.data.accessKeyId;
      params.accessKeySecret  = dataBean.data.accessKeySecret;
      params.expiration  = dataBean.data.expiration;
      params.statusCode = dataBean.data.statusCode;
      // The add order fixes the slots: get(0) goes first as the image and get(1) second as the
      // video, as the index constants expect.
      params.fileNameList = new ArrayList<>(2);
      // 上传图片 封面
      params.fileNameList.add(dataBean.data.fileObjs.get(0).fileName);
      // 上传视频
      params.fileNameList.add(dataBean.data.fileObjs.get(1).fileName);
      // 加载封面 图片 图片地址
      params.urlList = new ArrayList<>(2);
      // 上传图片封面
      params.urlList.add(dataBean.data.fileObjs.get(0).url);
      // 加载视频
      params.urlList.add(dataBean.data.fileObjs.get(1).url);
    } catch (Exception e) {
      MLog.error(TAG, "obtain ", e);
      return null;
    }
    return params;
  }

  public static final Creator<OssUploadParams> CREATOR = new Creator<OssUploadParams>() {
    @Override
    public OssUploadParams createFromParcel(Parcel source) {
      return new OssUploadParams(source);
    }

    @Override
    public OssUploadParams[] newArray(int size) {
      return new OssUploadParams[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Fields are written in exactly the order the Parcel constructor reads them, so adding or moving
   * a field means changing both methods together.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.securityToken);
    dest.writeString(this.bucket);
    dest.writeString(this.endpoint);
    dest.writeString(this.accessKeyId);
    dest.writeString(this.accessKeySecret);
    dest.writeString(this.expiration);
    dest.writeString(this.statusCode);
    dest.writeStringList(this.fileNameList);
    dest.writeStringList(this.urlList);
    dest.writeStringList(this.filePathList);
  }

  /**
   * super.clone copies every field by reference, and each list is then replaced with its own copy
   * only when it is an ArrayList. Lists of any other type stay shared between the two objects. A
   * CloneNotSupportedException yields null.
   */
  @Override
  public OssUploadParams clone() {
    try {
      OssUploadParams newObj = (OssUploadParams) super.clone();

      if (this.fileNameList != null && this.fileNameList instanceof ArrayList) {
        newObj.fileNameList = (List<String>) ((ArrayList<String>) this.fileNameList).clone();
      }
      if (this.urlList != null && this.urlList instanceof ArrayList) {
        newObj.urlList = (List<String>) ((ArrayList<String>) this.urlList).clone();
      }
      if (this.filePathList != null && this.filePathList instanceof ArrayList) {
        newObj.filePathList = (List<String>) ((ArrayList<String>) this.filePathList).clone();
      }

      return newObj;
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Leaves every field null; obtain fills it afterwards.
   */
  public OssUploadParams(){

  }

  /**
   * createStringArrayList returns ArrayList instances, so an unparcelled object's lists are always
   * copied by clone.
   */
  public OssUploadParams(Parcel in) {
    this.securityToken = in.readString();
    this.bucket = in.readString();
    this.endpoint = in.readString();
    this.accessKeyId = in.readString();
    this.accessKeySecret = in.readString();
    this.expiration = in.readString();
    this.statusCode = in.readString();
    this.fileNameList = in.createStringArrayList();
    this.urlList = in.createStringArrayList();
    this.filePathList = in.createStringArrayList();
  }

}
