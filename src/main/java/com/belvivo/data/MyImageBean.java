package com.belvivo.data;

import java.io.Serializable;

/**
 * isCameraBtnFlag marks a placeholder entry that stands for the camera button, not an image.
 */
public class MyImageBean implements Serializable {
	
	public int picId ;//图像id
	public String picUrl ;//短缩略图URL
	public String longThumbnailUrl;//长缩略图URL
	public int picWidth ;//图像宽
	public int picHeight ;//图像高
	public int isPrivate ;//图像是否私有
	public int coverFlag ;//是否是封面
	public boolean isCameraBtnFlag = false;//是否是相机按钮

}
