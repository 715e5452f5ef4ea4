/*
 * Loads an image path into an ImageView through Glide, using the application context rather than
 * the caller's. Animation is off, and both the disk cache and the memory cache are bypassed, so
 * each call loads and decodes the source again.
 */
package com.belvivo.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvivo.TheLApp;

public class GlideLoader {

	/**
	 * 按指定尺寸加载图片
	 */
	public void displayImage(String path, ImageView imageView, int width,int height) {
		Glide.with(TheLApp.getContext())
				.load(path)
				.centerCrop()
				.override(width,height)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
				.into(imageView);
	}

	/**
	 * 加载原图
	 */
	public void displayImage(String path, ImageView imageView, boolean centerCrop) {
		if(centerCrop) {
			Glide.with(TheLApp.getContext())
					.load(path)
					.centerCrop()
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
					.into(imageView);
		} else {
			Glide.with(TheLApp.getContext())
					.load(path)
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
					.into(imageView);
		}
	}
}
