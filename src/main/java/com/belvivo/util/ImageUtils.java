/*
 * Loads, resizes, rotates and re-encodes photo files, and builds resized image URLs. The three
 * handle methods share one pipeline: read the EXIF rotation with readPictureDegree, read only the
 * bounds, reject extreme shapes or small images, pick an integer sample size from the longer edge,
 * decode, rotate with rotateImageView, and write a JPEG through savePic, which recycles the bitmap
 * it is given. They differ only in what they return: Base64 text, a file path, or a boolean. The
 * remaining helpers measure files, draw a watermark or rounded corners onto bitmaps, and append
 * imageView2 query parameters to picture links.
 */
package com.belvivo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.ui.widget.DialogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能描述： 图像操作相关的工具类
 */
public class ImageUtils {
	private static final String TAG = ImageUtils.class.getName();

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for an empty path, for a missing orientation tag (the default 1 means normal
		// orientation), for mirrored or unrotated values, and when reading the EXIF data throws
		// IOException.
		int degree = 0;

		if (!TextUtils.isEmpty(path)) {
			try {
				ExifInterface exifInterface = new ExifInterface(path);

				int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param degree
	 *            照片方向
	 * @param bitmap
	 *            图片
	 * @return 被旋转的图片
	 */
	public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 旋转图片
		Matrix m = new Matrix();

		// Rotation is about the origin, and createBitmap shifts the result back into positive
		// coordinates, so 90 on a 400x300 bitmap yields 300x400. The input bitmap is left for the
		// caller to recycle.
		m.postRotate(degree);
		// 重建图片
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

		return bm;
	}

	/**
	 * 获取图片名称
	 */
	static public String getPicName() {
		// Names depend only on the millisecond clock, so two calls within the same millisecond
		// return the same name.
		String imageName = "img_" + System.currentTimeMillis() + ".jpg";

		return imageName;
	}

	/**
     * 图片处理
     * @param path         图片地址
     * @return
     */
	static public String handlePhoto(String path, String fileName, String tempFileName, boolean isOrginName,int targetWidth,int targetHeight,int limit) {
		// fileName is treated as the output directory and is created first, even when the method
		// then returns early.
		File fileDir = new File(fileName);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// An empty string signals failure here and on every other early exit of this method.
		if (targetWidth == 0 || targetHeight == 0) {
			return "";
		}
		int degree = readPictureDegree(path);

		Options options = new Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		// A bounds-only decode fills outWidth and outHeight without allocating any pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth != 0 && options.outHeight != 0) {
			// The ratios use integer division, so 1000x480 gives 1000/480 = 2 and is rejected,
			// while 900x500 gives 1 and passes even though its real ratio is 1.8. An image with
			// either edge under 320 px is also rejected, and a toast is shown.
			if (options.outWidth / options.outHeight >= 2 || options.outHeight / options.outWidth >= 2 || options.outHeight < 320 || options.outWidth < 320) {
				DialogUtil.showToastShort(TheLApp.getContext(),TheLApp.getContext().getString(R.string.uploadimage_activity_size_error));
				return "";
			}
		}
		int itmp = 0;
		boolean bLandscape = options.outWidth >= options.outHeight;

		if (bLandscape) {
			// The sample size comes from the longer edge and is truncated. For example, a
			// 4000x3000 photo with targetWidth 1000 gives 4, which decodes to about 1000x750.
			itmp = (int) ((float) options.outWidth / targetWidth);
		} else {
			itmp = (int) ((float) options.outHeight / targetHeight);
		}
		// If the image is already no larger than the target along that edge, the method returns
		// the Base64 of the untouched original, with no rotation or re-encoding.
		if (itmp < 1) {
			return BusinessUtils.encodeBase64File(path);
		}
		options.inSampleSize = itmp;
		options.inJustDecodeBounds = false;

		Bitmap desBitmap = BitmapFactory.decodeFile(path, options);
		Bitmap roatedBitmap = rotateImageView(degree, desBitmap);

		// The name is appended with no separator, so the directory string must end with one.
		fileName = fileName + tempFileName;
		if (!savePic(roatedBitmap, fileName,limit)) {
			return "";
		}
		return BusinessUtils.encodeBase64File(fileName);
	}
	
	/**
     * 图片处理
     * @param path         图片地址
     * @return
     */
	static public String handlePhoto1(String path, String fileName, String tempFileName, boolean isOrginName,int targetWidth,int targetHeight,int limit) {
		File fileDir = new File(fileName);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		if (targetWidth == 0 || targetHeight == 0) {
			path = "";
			return path;
		}
		int degree = readPictureDegree(path);

		Options options = new Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth != 0 && options.outHeight != 0) {
			if (options.outWidth / options.outHeight >= 2 || options.outHeight / options.outWidth >= 2 || options.outHeight < 320 || options.outWidth < 320) {
				DialogUtil.showToastShort(TheLApp.getContext(),TheLApp.getContext().getString(R.string.uploadimage_activity_size_error));
				path = "";
				return path;
			}
		}
		int itmp = 0;
		boolean bLandscape = options.outWidth >= options.outHeight;

		if (bLandscape) {
			itmp = (int) ((float) options.outWidth / targetWidth);
		} else {
			itmp = (int) ((float) options.outHeight / targetHeight);
		}
		if (itmp < 1) {
			// Here the original path itself is returned when no downsampling is needed. Callers
			// therefore get either that path, the new file path, or an empty string on failure.
			return path;
		}
		options.inSampleSize = itmp;
		options.inJustDecodeBounds = false;

		Bitmap desBitmap = BitmapFactory.decodeFile(path, options);
		Bitmap roatedBitmap = rotateImageView(degree, desBitmap);

		fileName = fileName + tempFileName;
		if (!savePic(roatedBitmap, fileName,limit)) {
			path = "";
			return path;
		}
		return fileName;
	}
	/**
	 * 本地照片处理
	 * @param path
	 * @param fileName
	 * @param tempFileName
	 * @param targetWidth
	 * @param targetHeight
	 * @param limit
	 * @param imageLegitLimit
	 * @return
	 */
	static public boolean handleLocalPic(String path, String fileName, String tempFileName,int targetWidth,int targetHeight,int limit,boolean imageLegitLimit) {
		File fileDir = new File(fileName);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		if (targetWidth == 0 || targetHeight == 0) {
			return false;
		}
		int degree = readPictureDegree(path);
		
		Options options = new Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The shape check runs only when imageLegitLimit is set, and a rejection here shows no
		// toast.
		if (options.outWidth != 0 && options.outHeight != 0 && imageLegitLimit) {
			if (options.outWidth / options.outHeight >= 2 || options.outHeight / options.outWidth >= 2 || options.outHeight < 320 || options.outWidth < 320) {
				return false;
			}
		}
		int itmp = 0;
		boolean bLandscape = options.outWidth >= options.outHeight;
		
		if (bLandscape) {
			itmp = (int) ((float) options.outWidth / targetWidth);
		} else {
			itmp = (int) ((float) options.outHeight / targetHeight);
		}
		// Unlike the other two handlers, small images are not passed through. The size is clamped
		// to 1, so every accepted image is rotated and re-encoded at quality limit.
		if (itmp < 1) {
			itmp = 1;
		}
		options.inSampleSize = itmp;
		options.inJustDecodeBounds = false;
		
		Bitmap desBitmap = BitmapFactory.decodeFile(path, options);
		Bitmap roatedBitmap = rotateImageView(degree, desBitmap);
		
		fileName = fileName + tempFileName;
		if (!savePic(roatedBitmap, fileName,limit)) {
			return false;
		}
		return true;
	}

	/**
     * 保存图片
     * @param b          图片
     * @param strFileName  完整的文件名
     * @return
     */
	static public boolean savePic(Bitmap b, String strFileName, int ratio) {
		// ratio is the JPEG quality, from 0 to 100. A null bitmap or an unwritable path throws
		// inside the try, and the method returns false.
		try {
			BufferedOutputStream bf_out = new BufferedOutputStream(new FileOutputStream(strFileName));
			b.compress(Bitmap.CompressFormat.JPEG, ratio, bf_out);
			bf_out.flush();
			bf_out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The bitmap is recycled on success and on failure alike, so callers must not draw it
			// after this call.
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		return true;
	}
	/**
	 * 图片加载合法
	 */
	public static boolean isImageLegal(String path,int width,int height){
		Options options = new Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth != 0 && options.outHeight != 0) {
			// Uses the same integer-ratio rule as the handlers, with a caller-supplied minimum
			// width and height. A file whose bounds come back as 0 counts as legal.
			if (options.outWidth / options.outHeight >= 2 || options.outHeight / options.outWidth >= 2 || options.outHeight < height || options.outWidth < width) {
				return false;
			}
		}
		return true;
	}

	public static Options getZoomOptionBySize(int targetWidth,int targetHeight, String path) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int itmp = 0;
		boolean bLandscape = options.outWidth >= options.outHeight;
		if (bLandscape) {
			// A quotient of 0 reaches inSampleSize, and BitmapFactory treats that like 1. The
			// returned options are ready for a full decodeFile of the same path.
			itmp = (int) ((float) options.outWidth / targetWidth);
		} else {
			itmp = (int) ((float) options.outHeight / targetHeight);
		}
		options.inSampleSize = itmp;
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * 添加水印
	 * @param src
     */
	public static void createWatermark(Bitmap src){
		if(src!=null){

			int width = src.getWidth();
			int height = src.getHeight();

			Bitmap watermark = BitmapFactory.decodeResource(TheLApp.getContext().getResources(),
					R.drawable.icn_watermark);

			int ww = watermark.getWidth();
			int wh = watermark.getHeight();

			// Drawing happens in place on src, which must be a mutable bitmap for the Canvas to
			// accept it.
			Canvas cv = new Canvas(src);
			cv.drawBitmap(src, 0, 0, null);

			// The watermark is placed so its bottom-right corner meets the image's bottom-right
			// corner. On a 1080x1920 image with a 200x60 mark, it is drawn at (880, 1860).
			if(watermark!=null) cv.drawBitmap(watermark, width - ww , height - wh, null);
			cv.save( Canvas.ALL_SAVE_FLAG );

			cv.restore();
			watermark.recycle();
		}

	}
	/**
	 * 生成圆角图片
	 * @param bitmap
	 * @param roundPx
     * @return
     */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if(bitmap == null){
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// roundPx is a divisor of the size rather than a pixel count: a 400x300 bitmap with
		// roundPx 10 gets corner radii of 40 and 30.
		canvas.drawRoundRect(rectF, bitmap.getWidth()/roundPx, bitmap.getHeight()/roundPx, paint);

		// SRC_IN keeps the source pixels only where the rounded rectangle was painted, so the
		// corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// The input is recycled, so only the returned bitmap stays usable.
		bitmap.recycle();
		return output;
	}

	/**
	 * 计算图片的高
	 * 
	 * @param imagePath
	 *            图片路径
	 * @return
	 */
	public static int measurePicHeight(String imagePath) {
		Bitmap bm = null;
		try {
			Options opts = new Options();
			// Only the bounds are read, so no pixel memory is allocated for the measurement.
			opts.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeFile(imagePath, opts);
			return opts.outHeight;
		} catch (Exception e) {
		} finally {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		return 0;
	}

	/**
	 * 计算图片的宽和高
	 * @param imagePath
     * @return
     */
	public static List<Integer> measurePicWidthAndHeight(String imagePath) {
		List<Integer> list = new ArrayList<>();
		Bitmap bm = null;
		try {
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeFile(imagePath, opts);
			// The list holds the width and then the height, and it is empty only if the decode
			// throws.
			list.add(opts.outWidth);
			list.add(opts.outHeight);
		} catch (Exception e) {
		} finally {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		return list;
	}

	/**
     * 获取文件大小
     * @param path sd card绝对路径
     * @return
     */
	public static long getPicFileSize(String path) {
		File f = new File(path);
		// Missing paths and directories both report a size of 0.
		if (!f.exists() || !f.isFile())
			return 0;

		return f.length();
	}

	/**
	 * 组建图片URL,自裁剪大小
	 *
	 * @param picLink
	 * @param actualWidth
	 * @param actualHeight
	 * @return
     */
	public static String buildNetPictureUrl(String picLink, float actualWidth, float actualHeight) {
		if (TextUtils.isEmpty(picLink)) {
			picLink = "";
		} else if (!picLink.contains("file://") && !picLink.contains(".gif")) {
			try {
				// Anything from an existing ?imageView2 marker onward is replaced; otherwise the
				// parameters are appended. For example, a.jpg with 300.7 by 200 becomes
				// a.jpg?imageView2/1/w/300/h/200/format/webp, with the sizes truncated by the int
				// cast. Empty input returns an empty string, and local file links and GIF links
				// come back unchanged.
				picLink = picLink.contains("?imageView2") ? picLink.substring(0, picLink.indexOf("?imageView2")) + "?imageView2/1/w/" + (int) actualWidth + "/h/" + (int) actualHeight+(picLink.contains(".gif")?"":"/format/webp") : picLink + "?imageView2/1/w/" + (int) actualWidth + "/h/" + (int) actualHeight+(picLink.contains(".gif")?"":"/format/webp");
			} catch (Exception e) {
			}
		}

		return picLink;
	}

	/**
	 * 组建图片URL 按比例缩小
	 *
	 * @param picLink
	 * @return
     */
	public static String buildNetPictureUrl(String picLink) {
		if (TextUtils.isEmpty(picLink)) {
			picLink = "";
		} else if (!picLink.contains("file://") && !picLink.contains(".gif")) {
			try {
				// Follows the same replace-or-append rule, but with mode 2 and no sizes, so a.jpg
				// becomes a.jpg?imageView2/2/format/webp.
				picLink = picLink.contains("?imageView2") ? picLink.substring(0, picLink.indexOf("?imageView2")) + "?imageView2/2" + (picLink.contains(".gif")?"":"/format/webp") : picLink + "?imageView2/2"+(picLink.contains(".gif")?"":"/format/webp");

			} catch (Exception e) {
			}
		}

		return picLink;
	}
}
