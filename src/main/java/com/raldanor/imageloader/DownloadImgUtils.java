/*
 * Downloads an image over HTTP, either into a Bitmap scaled to fit an ImageView or as raw bytes
 * into a file. The Bitmap path reads the stream twice: first to learn the image size, then to
 * decode it with a sample size taken from that size and the view's size. Both methods catch every
 * exception and report failure as null or false.
 */
package com.raldanor.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

	/**
	 * 图片下载
	 */
	public static Bitmap downloadImgByUrl(String url, ImageView imageView){
		InputStream inputStream = null;
		
		try {
			URL imgUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) imgUrl.openConnection();
			
			inputStream = new BufferedInputStream(connection.getInputStream());
			
			// The mark keeps every byte read from here on, so reset can rewind to the first byte
			// after the bounds pass.
			inputStream.mark(Integer.MAX_VALUE);
			
			BitmapFactory.Options options = new  BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream only fills the image width and height in
			// options and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			
			ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
			options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageSize.width, imageSize.height);
			// This must be cleared before the second decode, or it again returns no Bitmap.
			options.inJustDecodeBounds = false;
			
			inputStream.reset();
			
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			
			connection.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * 图片下载
	 * @return 成功：true 失败：false
	 */
	public static boolean downloadImgByUrl(String url, File file){
		InputStream inputStream = null;
		FileOutputStream fileOutputStream= null;
		try {
			URL imgUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) imgUrl.openConnection();
			
			inputStream = connection.getInputStream();
			
			fileOutputStream = new FileOutputStream(file);
			byte[] buffer = new byte[512];
			int length = 0;
			while((length = inputStream.read(buffer)) != -1){
				fileOutputStream.write(buffer, 0, length);
			}
			
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (IOException e) {}
			}
			if(null != fileOutputStream){
				try {
					fileOutputStream.close();
				} catch (IOException e) {}
			}
		}
		return true;
	}
}
