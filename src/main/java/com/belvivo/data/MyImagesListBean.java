/*
 * Holds a list of image entries with a separate total count; nothing here parses or fills them.
 */
package com.belvivo.data;

import java.util.ArrayList;

public class MyImagesListBean extends BaseDataBean {

	
	public int total ;//图像总数
	public ArrayList<MyImageBean> imagesList =  new ArrayList<MyImageBean>();
	

}
