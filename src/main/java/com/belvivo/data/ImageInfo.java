/*
 * Plain holder for a local image path, its width and height, and a packet id.
 */
package com.belvivo.data;

public class ImageInfo {
	public String localPath;
	
	public int imgWidth;
	
	public int imgHeight;
	
	public String packetId;
}
