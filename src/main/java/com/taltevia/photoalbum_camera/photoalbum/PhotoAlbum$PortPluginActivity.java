/*
 * Shows device images in a grid and returns the user's choice to the calling screen. onCreate
 * reads the mode from the intent, wires up the views, registers with MyActivityManager and
 * requests read permission; only when that succeeds does loadPhotos query the media store on a
 * worker thread and hand the paths to the adapter on the main thread. In single mode a tap opens
 * the crop screen and its result is passed back; in multi mode taps toggle entries in mSelected,
 * which the adapter reads to draw check marks and the confirm button reads to build the result.
 */
package com.taltevia.photoalbum_camera.photoalbum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.permission_new.UsesPermission;
import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.crop.ImageCrop$PortPluginActivity;
import com.taltevia.photoalbum_camera.manager.MyActivityManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册：列出媒体库里的图片（新的在前）。
 * 单选（request_pa_issingle_select 为 true）时点一张进裁剪界面（请求 1001），裁剪结果 2001 以结果码 2000、
 * 键 extra_result_items 交回；多选时最多选 request_pa_select_list_num 张，点确定以结果码 2002、
 * 键 extra_result_items_array 交回路径列表。
 */
public class PhotoAlbum$PortPluginActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int REQUEST_CROP = 1001;

    private View mContentView;
    private ImageView btn_back;
    private Button btn_ok;
    private GridView gv_photos;

    private boolean isSingleSelect;
    private int maxSelectNum;
    /**
     * Paths in display order; only replaced on the main thread once loading finishes.
     */
    private final ArrayList<String> mPhotos = new ArrayList<>();
    /**
     * Chosen paths in tap order; the size check in onItemClick keeps it at or below maxSelectNum.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private final PhotoAdapter mAdapter = new PhotoAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without extras the screen runs in single-select mode with a limit of one.
        isSingleSelect = getIntent().getBooleanExtra("request_pa_issingle_select", true);
        maxSelectNum = getIntent().getIntExtra("request_pa_select_list_num", 1);

        mContentView = ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_photo_album");
        setContentView(mContentView);
        btn_back = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pa_btn_back");
        btn_ok = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pa_btn_ok");
        gv_photos = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_pa_gv_photos");
        btn_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // The confirm button only matters in multi mode, where it returns the selection.
        btn_ok.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);
        gv_photos.setAdapter(mAdapter);
        gv_photos.setOnItemClickListener(this);
        MyActivityManager.getInstance().putActivity(getClass().getName(), this);

        // API 33 and above use the image-specific media permission; older versions use the storage
        // read permission.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        new UsesPermission(this, getApplicationContext(), permission) {
            @Override
            protected void onComplete(ArrayList<String> success, ArrayList<String> deny, ArrayList<String> denyNeverTips, ArrayList<String> failure, ArrayList<String> undist) {
                // Only the failure list decides the outcome; on any failure the screen closes with
                // RESULT_CANCELED and returns no paths.
                if (failure.isEmpty()) {
                    loadPhotos();
                } else {
                    Toast.makeText(PhotoAlbum$PortPluginActivity.this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }.run();
    }

    /**
     * 后台查询媒体库，只留下还存在的文件
     */
    private void loadPhotos() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built locally and handed over in a single post, so the list the adapter reads is
                // never changed off the main thread.
                final ArrayList<String> photos = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // Reads only the file path column, newest added first.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows whose path is null or whose file no longer exists are skipped, so
                        // each shown entry points at an existing file.
                        if (path != null && new File(path).exists()) {
                            photos.add(path);
                        }
                    }
                } catch (Exception e) {
                    // A failed query still posts whatever rows were read before the error,
                    // possibly none.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The adapter and grid must be updated on the UI thread, hence the post to the
                // main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPhotos.clear();
                        mPhotos.addAll(photos);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPhotos.get(position);
        if (isSingleSelect) {
            Intent intent = new Intent(this, ImageCrop$PortPluginActivity.class);
            intent.putExtra("imagePhoto", path);
            // Nothing is returned yet; onActivityResult passes on the crop screen's result.
            startActivityForResult(intent, REQUEST_CROP);
            return;
        }
        // Tapping a selected photo deselects it; a new one is added only below the limit, so with
        // a limit of 3 a fourth tap just shows the toast.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < maxSelectNum) {
            mSelected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
        }
        // The counter text is refreshed on every tap, including rejected ones, and the grid
        // redraws to update the check marks.
        btn_ok.setText("确定(" + mSelected.size() + "/" + maxSelectNum + ")");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_back.getId()) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == btn_ok.getId() && !mSelected.isEmpty()) {
            Intent intent = new Intent();
            // A copy is put in the result so it does not share the live selection list.
            intent.putExtra("extra_result_items_array", new ArrayList<>(mSelected));
            setResult(2002, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 裁剪取消时留在相册里重新选
        if (requestCode == REQUEST_CROP && resultCode == 2001 && data != null) {
            Intent intent = new Intent();
            // The crop screen's path is forwarded under the same key it arrived with.
            intent.putExtra("extra_result_items", data.getStringExtra("extra_result_items"));
            setResult(2000, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().removeActivity(getClass().getName());
    }

    /**
     * Reads mPhotos and mSelected straight from the activity, so calling notifyDataSetChanged
     * after changing either is enough to redraw the grid.
     */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReflectResource res = ReflectResource.getInstance(PhotoAlbum$PortPluginActivity.this);
            // A row is inflated only when the grid has none to reuse; a reused row is fully
            // rebound below, including its check icon, so nothing from its previous photo remains.
            if (convertView == null) {
                convertView = res.getLayoutView("mixsdk_item_photo_album", parent, false);
            }
            ImageView photo = res.getWidgetView(convertView, "mixsdk_pa_iv_photo");
            ImageView check = res.getWidgetView(convertView, "mixsdk_pa_iv_check");
            String path = mPhotos.get(position);
            ImageLoader.getInstance().loadImage(path, photo, false);
            // The check mark is hidden in single mode, where a tap goes straight to cropping.
            check.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);
            check.setImageDrawable(res.getDrawable(mSelected.contains(path) ? "mixsdk_pa_ic_checked" : "mixsdk_pa_ic_unchecked"));
            return convertView;
        }
    }
}
