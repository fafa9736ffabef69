/*
 * Shows the signed-in user's profile for editing and sends the changes to the server. onCreateView
 * inflates a portrait or landscape layout, binds the widgets, creates the callbacks and only then
 * starts the extra-info request, because that request needs loadCallback to exist. The load result
 * fills the views and seeds the shared editInfo. Each edit (nickname dialog, birthday and address
 * pickers, camera or album avatar) writes into editInfo as well. A new avatar is decoded at a
 * smaller size, shown and uploaded, and its returned URL goes into editInfo. Commit adds the typed
 * nickname and email, sends editInfo, and on success updates the cached user and pops back.
 */
package com.norlatro.layout.fragment.personal;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.task.UserInfoUpdater;
import com.norlatro.layout.task.AvatarUploadTask;
import com.norlatro.layout.task.UserExtraInfoRequest;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.bean.UserOtherInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.dialog.afterlogin.GetPhotoDialog;
import com.norlatro.layout.dialog.afterlogin.MsgInputDialog;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.DataTimeSelectUtil;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.util.PermissionUtil;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.widget.CircleImageView;
import com.taltevia.photoalbum_camera.camera.Camera2$PortPluginActivity;
import com.taltevia.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;

import java.util.ArrayList;

/**
 * One onClick serves every clickable row and the commit button, and it tells them apart by
 * comparing view ids.
 */
public class PersonalMsgEditFragment extends BaseSimpleFragment implements View.OnClickListener {

    CircleImageView headImage;
    TextView nicknameText;
    private ImageLoader mImageLoader;

    ActionCallBack loadCallback;
    ActionCallBack saveCallback;
    ActionCallBack avatarCallback;

    UserInfo userInfo;
    UserOtherInfo otherInfo;
    UserMsgEditInfo editInfo;

    /**
     * Start date for the birthday picker when the view holds no valid date. The loaded profile and
     * each picker selection overwrite it.
     */
    private String birthday = "1991-4-5";
    Bitmap selectedBitmap;

    ImageView leftIcon;
    RelativeLayout headLayout;
    RelativeLayout nicknameLayout;
    RelativeLayout birthdayLayout;
    RelativeLayout emailLayout;
    RelativeLayout addressLayout;

    DataTimeSelectUtil dateTimeSelector;

    EditText emailEdit;
    EditText nicknameEdit;
    TextView emailText;
    TextView birthdayText;
    TextView addressText;
    Button commitButton;

    UserExtraInfoRequest userInfoLoadTask; // 获取用户信息
    UserInfoUpdater profileSaveTask;      // 保存用户信息
    AvatarUploadTask avatarUploadTask;     // 上传用户头像

    // 1拍照 2相册
    private int pickSource = 2;

    /**
     * Returns the decode scale for BitmapFactory. It stays 1 unless the image exceeds the
     * requested size on either axis. Then it is the wider axis, or the height when the image is
     * square or tall, divided by its limit, using integer division.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int inSampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            // Example: a 4000x3000 photo on a 1080x1920 screen has height 3000 > 1920 and is wider
            // than tall, so the result is 4000/1080 = 3. A 2000x3000 photo gives 3000/1920 = 1.
            if (outWidth > outHeight) {
                inSampleSize = outWidth / reqWidth;
            } else {
                inSampleSize = outHeight / reqHeight;
            }
        }
        return inSampleSize;
    }

    /**
     * Builds the date and address selector, creates a fresh editInfo and starts loading the extra
     * profile data. The selector callbacks write both into the views and into editInfo, so picker
     * changes are sent on commit.
     */
    private void initData() {
        dateTimeSelector = new DataTimeSelectUtil(getContext());
        dateTimeSelector.startDataInit();
        dateTimeSelector.setSelectCallback(new DataTimeSelectUtil.SelectCallback() {
            @Override
            public void selectTime(String time) {
                birthday = time;
                birthdayText.setText(time);
                editInfo.setBirthday(time);
            }

            @Override
            public void selectAddress(String address) {
                addressText.setText(address);
                editInfo.setAddress(address);
            }
        });

        // Each open starts from an empty edit model. Only fields that were seeded by the load or
        // changed by the user are filled.
        editInfo = new UserMsgEditInfo();

        // Cancels a load still in flight before starting a new one, so only one request can
        // deliver into loadCallback.
        if (userInfoLoadTask != null) {
            userInfoLoadTask.cancelTask();
            userInfoLoadTask = null;
        }

        showLoading();
        userInfoLoadTask = new UserExtraInfoRequest(getContext());
        // loadCallback was assigned in initListener, which onCreateView runs before this method.
        // If the order were swapped, a null callback would be passed.
        userInfoLoadTask.loadUserExtraInfo(loadCallback);
    }

    /**
     * Registers the row and button clicks and creates the three task callbacks. Status 1 means
     * success in each of them, and each calls hideEmptyLayout to end the loading state shown
     * before its request.
     */
    private void initListener() {
        headLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // On success obj is the UserOtherInfo, while the basic fields come from the cached session
        // user. On failure the user is sent back to the previous screen.
        loadCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                hideEmptyLayout();
                if (status == 1) {
                    userInfo = SessionManager.getUserInfo();
                    otherInfo = (UserOtherInfo) obj;
                    // With no session user the views keep their hints and editInfo keeps only what
                    // the pickers set.
                    if (null == userInfo) {
                        return;
                    }

                    // The nickname falls back to the user name, so the field is never left showing
                    // the hint when a name exists.
                    nicknameText.setText(null != userInfo.getNikeName() ? userInfo.getNikeName() : userInfo.getUserName());
                    nicknameEdit.setText(null != userInfo.getNikeName() ? userInfo.getNikeName() : userInfo.getUserName());

                    // A birthday is accepted only when splitting on "-" gives three parts.
                    // "1990-01-02" is taken, while "1990-01" leaves the default and the hint.
                    if (!TextUtils.isEmpty(userInfo.getBirthday()) && userInfo.getBirthday().split("-").length == 3) {
                        birthday = userInfo.getBirthday();
                        birthdayText.setText(userInfo.getBirthday());
                        editInfo.setBirthday(birthday);
                    }

                    if (!TextUtils.isEmpty(otherInfo.getOther_email())) {
                        String tempStr = otherInfo.getOther_email();
                        if (tempStr != null) {
                            emailText.setText(otherInfo.getOther_email());
                            // The label shows the full address, but the edit field gets the masked
                            // form. editInfo's email is not seeded here, so it is set only through
                            // the dialog or on commit.
                            emailEdit.setText(PhoneUtils.maskEmail(tempStr));
                        } else {
                            emailText.setText("");
                            emailEdit.setText("");
                        }
                    }

                    if (!TextUtils.isEmpty(otherInfo.getOther_address())) {
                        addressText.setText(otherInfo.getOther_address());
                        editInfo.setAddress(otherInfo.getOther_address());
                    }

                    // Only http or https avatar values are loaded; anything else shows the bundled
                    // default head. Seeding editInfo with the current URL lets a save without a
                    // new upload keep the existing avatar.
                    if (null != userInfo.getAvatarPicture() && (userInfo.getAvatarPicture().startsWith("http://") || userInfo.getAvatarPicture().startsWith("https://"))) {
                        mImageLoader.loadImage(userInfo.getAvatarPicture(), headImage, true, ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_default_head"), 1);
                        editInfo.setImage(userInfo.getAvatarPicture()); // 头像地址，默认上传原头像地址
                    } else {
                        headImage.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_default_head"));
                    }
                } else {
                    ToastUtils.show("(MIXSDK)个人信息加载失败，返回再试一次！");
                    Float$TransPluginActivity mixActivity = (Float$TransPluginActivity) getActivity();
                    mixActivity.goChildFragmentBack();
                }
            }
        };

        // Runs only on a successful save. It copies the edited birthday and nickname into the
        // cached user, stores that user as current, sets result code 17 on the activity and pops
        // back.
        saveCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                hideEmptyLayout();
                if (status == 1) {
                    userInfo.setBirthday(editInfo.getBirthday());
                    userInfo.setNikeName(editInfo.getNickname());
                    SessionManager.setCurrentUser(userInfo); // 保存用户信息
                    ToastUtils.show("(MIXSDK)保存成功");
                    getActivity().setResult(17);
                    Float$TransPluginActivity mixActivity = (Float$TransPluginActivity) getActivity();
                    mixActivity.goChildFragmentBack();
                }
            }
        };

        // On success obj is the uploaded avatar's URL as a String. Storing it in editInfo makes
        // the next commit send the new image. The loading state is cleared on success and failure;
        // a cancel (3) comes from a newer pick, whose upload owns it, or from onDestroy.
        avatarCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                if (status != 3) {
                    hideEmptyLayout();
                }
                if (status == 1) {
                    String avatarUrl = (String) obj;
                    editInfo.setImage(avatarUrl); // 头像地址
                }
            }
        };

        // Focusing the email field clears the masked text so a new address can be typed. If the
        // field is never focused, the masked value stays and commit does not send it.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    System.out.println("此处为得到焦点时的处理内容");
                    emailEdit.setText("");
                } else {
                    System.out.println("此处为失去焦点时的处理内容");
                }
            }
        });


    }

    /**
     * Looks up every widget by resource name inside mContentView, so onCreateView must inflate
     * mContentView first. The casts assume each name maps to a view of that type in both layouts.
     */
    private void initView() {
        leftIcon = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_listitem_left_icon_head");
        headLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_head");
        nicknameLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_nickname");
        birthdayLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_birthday");
        emailLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_email");
        addressLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_address");

        headImage = (CircleImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_head");
        nicknameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_nickname");
        birthdayText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_birthday");
        emailText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_email");
        addressText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_address");
        nicknameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_et_nickname");
        emailEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_et_email");
        commitButton = (Button) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_commit");

        // The nickname and email hint strings are the same ones onClick compares against, so text
        // equal to the hint is handled as empty.
        nicknameText.setHint(ReflectResource.getInstance(getContext()).getString("lable_input_hint_nickname"));
        birthdayText.setHint(ReflectResource.getInstance(getContext()).getString("lable_input_hint_birthday"));
        emailText.setHint(ReflectResource.getInstance(getContext()).getString("lable_input_hint_email"));
        addressText.setHint(ReflectResource.getInstance(getContext()).getString("lable_input_hint_address"));

        // Back navigation goes through the host activity, which this cast requires to be a
        // Float$TransPluginActivity.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Float$TransPluginActivity mixActivity = (Float$TransPluginActivity) getActivity();
                mixActivity.goChildFragmentBack();
            }
        });
        setTitleText("个人信息");

        // IME_FLAG_NO_EXTRACT_UI keeps the soft keyboard from replacing the screen with a
        // full-screen editor in landscape.
        nicknameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        emailEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Records the source (1 camera, 2 album) and opens it. Runtime permission is requested only
     * when both the device and the app's target SDK are Marshmallow or later. If the user denies
     * it, nothing opens.
     */
    private void requestPhotoSource(int pickSource) {
        this.pickSource = pickSource;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ActionCallBack() {
                @Override
                public void onActionResult(int status, Object result) {
                    if (1 == status) {
                        loadPhotoSource();
                    }
                }
            });
        } else {
            loadPhotoSource();
        }
    }

    /**
     * 1拍照 2相册
     */
    private void loadPhotoSource() {
        // The request codes 1000 for the camera and 120 for the album are the ones
        // onActivityResult matches. The album is opened in single-select mode.
        if (pickSource == 1) {
            Intent detailIntent = new Intent(getContext(), Camera2$PortPluginActivity.class);
            startActivityForResult(detailIntent, 1000);
        } else {
            Intent intent = new Intent(getContext(), PhotoAlbum$PortPluginActivity.class);
            intent.putExtra("request_pa_issingle_select", true);
            intent.putExtra("request_pa_select_list_num", 6);
            startActivityForResult(intent, 120);
        }
    }

    /**
     * Decodes the chosen file in two passes. The first, with inJustDecodeBounds, only fills
     * outWidth and outHeight without allocating pixels. The second decodes with a sample size
     * sized to the screen. The image is then shown and uploaded.
     */
    private void loadSelectedImage(String imagePath) {
        // 对读取的图片进行压缩
        Logger.i("imagePath=" + imagePath);
        if (selectedBitmap != null && selectedBitmap.isRecycled()) {
            selectedBitmap.recycle();
        }
        selectedBitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The screen's pixel size is the target, so a large camera photo is reduced before the
        // full decode.
        options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;

        // 读取文件
        selectedBitmap = BitmapFactory.decodeFile(imagePath, options);
        headImage.setImageBitmap(selectedBitmap);

        // A second pick cancels an upload still running, so the callback result reflects the
        // latest image.
        if (avatarUploadTask != null) {
            avatarUploadTask.cancelTask();
            avatarUploadTask = null;
        }

        showLoading("加载图片");
        avatarUploadTask = new AvatarUploadTask(getContext());
        avatarUploadTask.uploadAvatar(selectedBitmap, avatarCallback);
    }

    /**
     * Clears the typed nickname and email. The null checks cover a call made before initView has
     * bound the fields.
     */
    @Override
    public void loadData() {
        super.loadData();

        if (null != emailEdit) {
            emailEdit.setText("");
        }
        if (null != nicknameEdit) {
            nicknameEdit.setText("");
        }
    }

    /**
     * Both the camera and the album return one path under "extra_result_items" with result code
     * 2000, and both go through the same decode-and-upload path. Album code 2002 carries a list of
     * paths, which are only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 2000) {
            String cameraImagePath = data.getStringExtra("extra_result_items");
            loadSelectedImage(cameraImagePath);
        } else if (requestCode == 120 && resultCode == 2000) {
            String singleImagePath = data.getStringExtra("extra_result_items");
            loadSelectedImage(singleImagePath);
        } else if (requestCode == 120 && resultCode == 2002) {
            ArrayList<String> imagePathList = (ArrayList<String>) data.getSerializableExtra("extra_result_items_array");
            for (String string : imagePathList) {
                System.out.println("imagePathList=" + string);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (headLayout.getId() == id) { // 更改头像
            DeviceInfo.hideKeyboard(getContext(), headLayout);
            DialogManager.getInstance().showGetPhotoDialog(getContext(), new GetPhotoDialog.SelectPhoto() {
                @Override
                public void openCamera() {
                    requestPhotoSource(1);
                }

                @Override
                public void openPhotoAlbum() {
                    requestPhotoSource(2);

                }
            });
        } else if (nicknameLayout.getId() == id) { // 更改昵称
            // When the label still holds the hint text, the dialog opens empty instead of
            // pre-filled with the hint.
            String nickname = nicknameText.getText().toString();
            if (ReflectResource.getInstance(getContext()).getString("lable_input_hint_nickname").equals(nickname)) {
                nickname = "";
            }
            DialogManager.getInstance().showMsgInputDialog(getContext(), nickname, "请输入您的昵称！", 15, 1, new MsgInputDialog.MsgCallBack() {
                @Override
                public void msgResult(String msg) {
                    nicknameText.setText(msg);
                    editInfo.setNickname(msg);
                }
            });
        } else if (birthdayLayout.getId() == id) { // 更改生日
            DeviceInfo.hideKeyboard(getContext(), birthdayLayout);
            /** 时间选择 */
            String viewBirthString = birthdayText.getText().toString();
            // The shown birthday becomes the picker's start date only if it has three
            // dash-separated parts. Otherwise the last stored birthday, or the default, is used.
            if (viewBirthString.split("-").length == 3) {
                birthday = viewBirthString;
            }
            dateTimeSelector.showTimePicker(birthday);
        } else if (emailLayout.getId() == id) { // 更改邮箱
            showLoading();
            String email = emailText.getText().toString();
            if (ReflectResource.getInstance(getContext()).getString("lable_input_hint_email").equals(email)) {
                email = "";
            }
            DialogManager.getInstance().showMsgInputDialog(getContext(), email, "请输入您的邮箱！", 50, 2, new MsgInputDialog.MsgCallBack() {
                @Override
                public void msgResult(String msg) {
                    emailText.setText(msg);
                    editInfo.setEmail(msg);
                }
            });
            hideEmptyLayout();
        } else if (addressLayout.getId() == id) { // 更改地址
            DeviceInfo.hideKeyboard(getContext(), addressLayout);
            dateTimeSelector.requestAddressPicker();
        } else if (commitButton.getId() == id) { // 提交修改信息按钮
            DeviceInfo.hideKeyboard(getContext(), commitButton);
            String nickname = nicknameEdit.getText().toString();
            if (!TextUtils.isEmpty(nickname)) {
                editInfo.setNickname(nickname);
            }

            String email = emailEdit.getText().toString();
            if (otherInfo != null && !TextUtils.isEmpty(otherInfo.getOther_email()) && email.equals(PhoneUtils.maskEmail(otherInfo.getOther_email()))) {
                email = ""; // 未修改的脱敏邮箱不提交
            }
            if (!TextUtils.isEmpty(email)) {
                if (!PhoneUtils.isEmail(email)) {
                    ToastUtils.show("(MIXSDK)请输入正确的邮箱！");
                    return;
                }
                editInfo.setEmail(email);
            }

            // Cancels a save still in flight, so repeated taps leave only the newest update
            // running.
            if (profileSaveTask != null) {
                profileSaveTask.cancelTask();
                profileSaveTask = null;
            }
            showLoading();
            profileSaveTask = new UserInfoUpdater(getContext());
            profileSaveTask.updateUserInfo(editInfo, saveCallback);
        }
    }

    /**
     * Picks the landscape or portrait layout from GlobalConfig.screenType. It then initializes in
     * a fixed order: base views, widgets, listeners and callbacks, then the data load that uses
     * those callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_msg_edit_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_msg_edit");
        }

        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

        initBaseView();
        initView();
        initListener();
        initData();

        return mContentView;
    }

    /**
     * Recycles the decoded avatar bitmap, cancels the load, save and upload tasks and releases the
     * selector and the head image view. dateTimeSelector is assumed non-null because initData
     * always creates it during onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /** 回收图片 */
        if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
            selectedBitmap.recycle();
        }

        if (null != userInfoLoadTask) {
            userInfoLoadTask.cancelTask();
        }

        if (null != profileSaveTask) {
            profileSaveTask.cancelTask();
        }

        if (null != avatarUploadTask) {
            avatarUploadTask.cancelTask();
        }

        dateTimeSelector.destroy();
        headImage.recycle();
    }
}
