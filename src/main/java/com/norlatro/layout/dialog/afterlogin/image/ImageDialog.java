/*
 * Image viewer built on a ViewPager. One constructor takes URLs and the other takes bitmaps, and
 * the pager shows whichever list was given, starting at the requested index. Each page is a new
 * ImageView created on demand and removed when the pager discards it. Tapping any image, or
 * touching outside the dialog, dismisses it.
 */
package com.norlatro.layout.dialog.afterlogin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlatro.layout.base.BaseNothingDialog;
import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;

import java.util.List;

/**
 * 大图预览：左右滑动查看图片（网络地址或位图），点击图片关闭
 */
public class ImageDialog extends BaseNothingDialog {

    private int position;
    private List<String> urlList;
    private List<Bitmap> bitmapList;

    /**
     * URL mode: bitmapList stays unassigned, so the adapter takes the URL branch throughout.
     */
    public ImageDialog(Context context, int position, List<String> urlList) {
        super(context);
        this.position = position;
        this.urlList = urlList;
    }

    /**
     * Bitmap mode. The argument order is swapped from the URL constructor because both lists erase
     * to List, and identical parameter lists would clash at compile time.
     */
    public ImageDialog(Context context, List<Bitmap> bitmapList, int position) {
        super(context);
        this.position = position;
        this.bitmapList = bitmapList;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_image");
    }

    @Override
    public void initView2() {
        // Touching outside the dialog or pressing back both close the viewer.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ViewPager viewPager = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_image_viewpager");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Each instance gets its list from its constructor, so the page count comes from
                // that list.
                return urlList != null ? urlList.size() : bitmapList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so an identity check matches a view to
                // its item.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                // A new view for each page; ViewPager keeps only nearby pages alive, so views are
                // not reused here.
                ImageView imageView = new ImageView(mContext);
                // URL pages load through ImageLoader, while bitmap pages are set directly on the
                // view.
                if (urlList != null) {
                    ImageLoader.getInstance().loadImage(urlList.get(index), imageView, true);
                } else {
                    imageView.setImageBitmap(bitmapList.get(index));
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the image closes the whole dialog rather than moving to another
                        // page.
                        dismiss();
                    }
                });
                // The view must be added to the container before it is returned, or the pager
                // shows an empty page.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Removing the view keeps the container in step with the pages the pager still
                // holds.
                container.removeView((View) object);
            }
        });
        // This runs after the adapter is set so the index can be resolved; for example, position 2
        // with three images opens on the last one, and ViewPager clamps values past either end.
        viewPager.setCurrentItem(position);
    }
}
