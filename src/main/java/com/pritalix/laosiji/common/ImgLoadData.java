/*
 * Mutable holder pairing an image URL and path with its load listener.
 */
package com.pritalix.laosiji.common;

public class ImgLoadData {// 图片数据
	public String mImageUrl;
	public String imgPath;
	public SyncImageLoader.OnImageLoadListener mListener;
	public Integer mt;
}
