/*
 * Shows a full-screen square cropping screen. It reads an image path from the "imagePhoto" extra,
 * decodes a copy sized against the display, rotates it by the angle BitmapUtil reports for the
 * file, and shows it in a CropImageView with an 800x800 rectangular frame. Views and the layout
 * are looked up by name through ReflectResource. OK asks the view to save a 700x700 crop into
 * getCropCacheFolder's path, and the save callback returns that file's path with result code 2001;
 * Back returns RESULT_CANCELED. The decoded bitmap is recycled in onDestroy.
 */
package com.taltevia.photoalbum_camera.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldanor.Constants;
import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.crop.widget.CropImageView;
import com.taltevia.photoalbum_camera.crop.widget.CropImageView.OnBitmapSaveCompleteListener;
import com.taltevia.photoalbum_camera.manager.MyActivityManager;
import com.taltevia.photoalbum_camera.util.BitmapUtil;

import java.io.File;

public class ImageCrop$PortPluginActivity extends Activity implements OnClickListener,
		OnBitmapSaveCompleteListener {

	private View mContentView;

	ImageView btn_back;
	Button btn_ok;
	private CropImageView mCropImageView;
	private Bitmap mBitmap;

	private boolean mIsSaveRectangle = false;

	/**
	 * Output size in pixels passed to saveBitmapToFile; the on-screen crop frame comes from
	 * focusWidth and focusHeight instead.
	 */
	private int mOutputX = 700;
	private int mOutputY = 700;
	private int focusWidth = 800;
	private int focusHeight = 800;

	/**
	 * Returns the longer side's ratio to its bound, truncated by integer division: a 4000x3000
	 * image with reqWidth 1080 gives 4000/1080 = 3, while an image within both bounds keeps 1.
	 */
	public int calculateInSampleSize(Options options, int reqWidth,
									 int reqHeight) {
		// 源图片的宽度
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 按较长的一边计算实际尺寸和目标尺寸的比率
			if (width > height) {
				inSampleSize = width / reqWidth;
			} else {
				inSampleSize = height / reqHeight;
			}
		}
		return inSampleSize;
	}

	/**
	 * Builds the folder path without creating it: the app's Documents directory on API 29 and up
	 * when it exists, otherwise the external cache if storage is mounted, otherwise internal
	 * cache, each with Constants.LOG_PIC_PATH appended.
	 */
	public File getCropCacheFolder(Context context) {
		String sdCardRoot = "";
		// From API 29 on, the app-specific Documents directory is used, when available, instead of
		// the shared cache.
		if(Build.VERSION.SDK_INT>=29 && context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) != null){
			sdCardRoot =  context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()+File.separator+ Constants.LOG_PIC_PATH;
		}else{
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
				sdCardRoot = context.getExternalCacheDir().getPath()+File.separator+Constants.LOG_PIC_PATH;
			} else {
				sdCardRoot = context.getCacheDir().getPath()+File.separator+Constants.LOG_PIC_PATH;
			}
		}

		File file =  new File(sdCardRoot);
		Log.i("zengge","---------->2getPath="+file.getPath());
		Log.i("zengge","---------->2getAbsolutePath="+file.getAbsolutePath());
		return file;
	}

	/**
	 * 初始化Activity
	 */
	public void initActivity() {
		btn_back = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_btn_back");
		btn_back.setOnClickListener(this);
		btn_ok = (Button) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_btn_ok");
		btn_ok.setOnClickListener(this);

		TextView titleName = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_des");
		mCropImageView = (CropImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_cv_crop_image");
		mCropImageView.setOnBitmapSaveCompleteListener(this);

		Intent intent = getIntent();
		String container = intent.getStringExtra("imagePhoto");
		mCropImageView.setFocusStyle(CropImageView.Style.RECTANGLE); // 设置成方形
		mCropImageView.setFocusWidth(focusWidth);
		mCropImageView.setFocusHeight(focusHeight);

		BitmapFactory.Options option = new BitmapFactory.Options();
		// The first decode fills only outWidth and outHeight, so the sample size is chosen before
		// any pixels are loaded.
		option.inJustDecodeBounds = true;

		int requestWidth = 0;
		int requestHeight = 0;

		BitmapFactory.decodeFile(container, option);
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// The screen size in pixels is the bound, so a photo larger than the display is decoded at
		// reduced resolution.
		requestWidth = dm.widthPixels;
		requestHeight = dm.heightPixels;
		option.inSampleSize = calculateInSampleSize(option, requestWidth,
				requestHeight);
		/** 上面几行代码计算图片压缩比* */

		option.inJustDecodeBounds = false;

		// The second decode loads pixels; it yields null for a missing or undecodable file.
		mBitmap = BitmapFactory.decodeFile(container, option);

		if (mBitmap == null) {
			Toast.makeText(this, "该图片已损坏，请另选一张！", Toast.LENGTH_SHORT).show();
			finish();

		}
		// Applies the rotation angle read from the original file before display.
		mCropImageView.setImageBitmap(mCropImageView.rotate(mBitmap, BitmapUtil.getBitmapDegree(container)));

	}

	@Override
	public void onBitmapSaveError(File file) {
	}

	@Override
	public void onBitmapSaveSuccess(File file) {

		String photoPath = file.getAbsolutePath();

		Intent i = new Intent();
		i.putExtra("extra_result_items", photoPath);

		// Uses result code 2001 rather than RESULT_OK, so the caller must match this value to read
		// the path.
		setResult(2001, i);
		finish();
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == btn_back.getId()) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (i == btn_ok.getId()) {
			mCropImageView.saveBitmapToFile(getCropCacheFolder(this), mOutputX,
					mOutputY, mIsSaveRectangle);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this precedes the layout
		// setup below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		mContentView = ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_image_crop");
		setContentView(mContentView);
		initActivity();
		// Registered under the class name; onDestroy removes the same key.
		MyActivityManager.getInstance().putActivity(getClass().getName(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyActivityManager.getInstance().removeActivity(getClass().getName());

		// Clears the listener so the view stops pointing at this finished activity.
		mCropImageView.setOnBitmapSaveCompleteListener(null);

		// Frees the decoded pixels once; the isRecycled check and nulling prevent a second
		// recycle.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mCropImageView.recycleRes();
	}

}
