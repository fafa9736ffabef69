/*
 * Collects a feedback report: a problem type from a pull-down list, a description with a live
 * character counter, an email, optional server and role names, and up to five attached pictures.
 * The layout is chosen by screen orientation, then initView binds every widget and seeds the
 * picture row with an add button. Committing checks the fields in order, uploads the picked
 * bitmaps one at a time while collecting the returned URLs, and only after the last upload sends
 * everything through ServiceRecordLoader. On success a dialog is shown, the fragment steps back
 * and the text inputs are cleared.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.task.AvatarUploadTask;
import com.norlatro.layout.servicecenter.ServiceRecordLoader;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.PullBoxInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.util.BitmapUtils;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.widget.PullBoxLayout;
import com.norlatro.layout.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the commit button; every other button gets an anonymous
 * listener.
 */
public class FeedbackFragment extends BaseSimpleFragment implements View.OnClickListener {

    private PullBoxLayout pullBox;//下拉框
    /**
     * 0 means no type has been picked yet and blocks commit; a pick stores its list position plus
     * one, so picked values run from 1 to 6.
     */
    private int problemType;//问题类型

    private EditText problemEdit, emailEdit, serviceNameEdit, roleNameEdit;

    /**
     * Holds the add button and the picture slots, five children at most.
     */
    private LinearLayout picContainer;//上传图片存放的容器

    /**
     * Pictures in the order they were added; uploads walk this list by index, and closing a slot
     * removes its bitmap from here.
     */
    private List<Bitmap> bitmaps;

    /**
     * URLs returned by uploads, created together with uploader on the first submit that has
     * pictures, so it stays null until such a submit.
     */
    private List<String> imageUrls;
    private AvatarUploadTask uploader;
    private ServiceRecordLoader submitter;
    /**
     * Overwritten by every addImageView call, so it refers only to the most recently built slot,
     * which onDestroy recycles.
     */
    private RoundImageView currentImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Orientation picks the layout resource here and also sets the slot width and pull-down
        // row height further down.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback");
        }

        // The base views are bound first so initView can set the title, back action and right-hand
        // text on them.
        initBaseView();
        initView();
        return mContentView;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Each guard skips a field that is not bound yet, so reloading data only resets the inputs
        // that exist.
        if (serviceNameEdit != null) {
            serviceNameEdit.setText("");
        }

        if (roleNameEdit != null) {
            roleNameEdit.setText("");
        }

        if (problemEdit != null) {
            problemEdit.setText("");
        }

        if (emailEdit != null) {
            emailEdit.setText("");
        }
    }

    public void initView() {

        LinearLayout selectProblem = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_select_problem");
        final TextView problemText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_problem_text");
        problemEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_problem_view");
        picContainer = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_add_pics_layout");
        final TextView problemTextNum = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_problem_num");
        emailEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_email");
        serviceNameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_service_name");
        roleNameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_role_name");

        TextView onLineServer = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_online_service");
        TextView commitProblem = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_commit");
        // Commit runs the validation chain in this fragment's own onClick.
        commitProblem.setOnClickListener(this);
        onLineServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebFragment feedbackFragment = new CommonWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "在线客服");
                bundle.putString("url", GlobalConfig.onlineServiceUrl);
                // Arguments for CommonWebFragment: the page title, the configured online service
                // URL, and a flag to show its close button.
                bundle.putBoolean("is_show_close_btn", true);
                feedbackFragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(feedbackFragment);
            }
        });
        //返回
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                // Leaving also empties the text fields so a later visit starts blank; the picked
                // pictures and problem type are not reset.
                clearInputs();
            }
        });

        //设置标题文本
        setTitleText("意见反馈");
        //动态添加反馈记录按钮
        setRightTextAndListener("反馈记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackRecordFragment feedbackFragment = new FeedbackRecordFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(feedbackFragment);
            }
        });

        bindCounter(problemEdit, problemTextNum);
        bindProblemSelector(selectProblem, problemText, buildProblemTypes());

        bitmaps = new ArrayList<>();

        // Usable row width: three quarters of the screen minus 65dp in landscape, five sixths of
        // it in portrait.
        int rate = GlobalConfig.screenType == ScreenType.SCREEN_LAND ? DensityUtil.getScreenWidth(getContext()) * 3 / 4 - DensityUtil.dip2px(getContext(), 65) : DensityUtil.getScreenWidth(getContext()) * 5 / 6;
        // Five equal square slots share the row after 100dp (landscape) or 80dp (portrait) is
        // reserved. For example, in portrait on a 1080px-wide screen where dip2px(80) returns 240,
        // rate is 900 and wid is (900 - 240) / 5 = 132px.
        int wid = (rate - DensityUtil.dip2px(getContext(), GlobalConfig.screenType == ScreenType.SCREEN_LAND ? 100 : 80)) / 5;
        // A null path makes the add button, which becomes the first child.
        addImageView(null, wid);
    }

    private void bindCounter(EditText editText, final TextView counterView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so "  hello  " shows 9/300 while validation measures
                // the trimmed 5; this listener does not cap the input.
                counterView.setText(String.format(Locale.getDefault(), "%d/300", s.toString().length()));
            }
        });
    }

    /**
     * The pull-down is built on the first tap and reused afterwards; each later tap toggles it
     * open or shut.
     */
    private void bindProblemSelector(final LinearLayout selectProblem, final TextView problemText, final List<PullBoxInfo> problemTypes) {
        selectProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullBox == null) {
                    pullBox = new PullBoxLayout(getContext(), true);
                    pullBox.setOnItemClickListener(new PullBoxLayout.OnItemClickListener() {
                        @Override
                        public void callback(PullBoxInfo model, int position) {
                            // For example, tapping the third entry (position 2) stores 3.
                            problemType = position + 1;
                            problemText.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_273358"));
                            problemText.setTextSize(16);
                            problemText.setText(model.getMessage());
                            // Every flag is cleared before the chosen one is set, so exactly one
                            // entry shows as selected the next time the list opens.
                            for (int i = 0; i < problemTypes.size(); i++) {
                                problemTypes.get(i).setSelect(false);
                            }
                            problemTypes.get(position).setSelect(true);
                        }
                    });
                }
                if (pullBox.isShow) {
                    pullBox.dismiss();
                } else {
                    // The list is set again on each open, sized to the selector's width, with rows
                    // 40dp high in landscape and 45dp in portrait.
                    pullBox.setListData(problemTypes, selectProblem.getWidth(), DensityUtil.dip2px(getContext(), GlobalConfig.screenType == ScreenType.SCREEN_LAND ? 40 : 45));
                    pullBox.show(selectProblem);
                }

            }
        });
    }

    /**
     * Six fixed entries whose order defines the numeric type sent with the report. The first
     * starts flagged as selected, but problemType stays 0 until the user actually taps an entry.
     */
    private List<PullBoxInfo> buildProblemTypes() {
        List<PullBoxInfo> problemTypes = new ArrayList<>();
        problemTypes.add(new PullBoxInfo("登录问题", true));
        problemTypes.add(new PullBoxInfo("游戏问题", false));
        problemTypes.add(new PullBoxInfo("充值问题", false));
        problemTypes.add(new PullBoxInfo("账号找回", false));
        problemTypes.add(new PullBoxInfo("投诉受理", false));
        problemTypes.add(new PullBoxInfo("其 他", false));
        return problemTypes;
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: type chosen,
     * description present, description longer than ten characters, email present, email well
     * formed.
     */
    @Override
    public void onClick(View v) {
        if (problemType == 0) {
            ToastUtils.show("(MixSDK)请选择问题类型");
            return;
        }
        if (TextUtils.isEmpty(problemEdit.getText().toString().trim())) {
            ToastUtils.show("(MixSDK)请输入问题描述");
            return;
        }
        // The trimmed length must exceed 10, so exactly 10 characters is rejected and 11 passes.
        if (problemEdit.getText().toString().trim().length() <= 10) {
            ToastUtils.show("(MixSDK)请填写10字以上的问题描述");
            return;
        }
        if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
            ToastUtils.show("(MixSDK)请输入邮箱");
            return;
        }
        if (!PhoneUtils.isEmail(emailEdit.getText().toString().trim())) {
            ToastUtils.show("(MixSDK)请输入正确的邮箱");
            return;
        }
        // Reached only once every check passes; the progress dialog shown next stays up until the
        // submission answers.
        uploadImages();
    }

    private void uploadImages() {
        DialogManager.getInstance().showProgressDialog(getContext(), "加载中...");
        // With no pictures the upload stage is skipped and the report goes straight out.
        if (bitmaps != null && bitmaps.size() > 0) {
            // The uploader and the URL list are created once and kept for later submits.
            if (uploader == null) {
                uploader = new AvatarUploadTask(getContext());
                imageUrls = new ArrayList<>();
            }
            imageUrls.clear();
            // Starts the chain at index 0; each finished upload starts the next one from its
            // callback.
            uploadImage(0);
        } else {
            submitFeedback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending submission and drops the loader.
        if (submitter != null) {
            submitter.cancelRequest();
            submitter = null;
        }
        // Only the last built slot is recycled, because currentImageView holds just that one.
        if (currentImageView != null) {
            currentImageView.recycle();
        }
    }

    private void submitFeedback() {
        // The loader is created once, reused across submits and released in onDestroy.
        if (submitter == null) {
            submitter = new ServiceRecordLoader(getContext());
        }
        // Sends the type number, the trimmed description, the collected URLs (null when no upload
        // has ever run), the server name, the role name and the email.
        submitter.loadServiceData(problemType,
                problemEdit.getText().toString().trim(),
                imageUrls,
                serviceNameEdit.getText().toString().trim(),
                roleNameEdit.getText().toString().trim(),
                emailEdit.getText().toString().trim(),
                new ActionCallBack() {
                    @Override
                    public void onActionResult(int action, Object data) {
                        DialogManager.getInstance().dismissProgressDialog();
                        // Action 1 means success; any other value shows the message carried in
                        // data, or a fixed fallback text when data is null.
                        if (action == 1) {
                            DialogManager.getInstance().showPhotoDialog(getContext(), new ActionCallBack() {
                                @Override
                                public void onActionResult(int success, Object o) {
                                    // The success dialog's result is ignored. Closing it always
                                    // clears the form, and it steps back only when the fragment is
                                    // hosted by Float$TransPluginActivity.
                                    if (getActivity() instanceof Float$TransPluginActivity) {
                                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                                    }
                                    clearInputs();
                                }
                            });
                        } else {
                            ToastUtils.show(data != null ? data.toString() : "(MixSDK)意见反馈失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Resets the four text fields only; problemType, the selector label and the pictures are left
     * as they are.
     */
    public void clearInputs() {
        if (problemEdit != null) {
            problemEdit.setText("");
        }
        if (emailEdit != null) {
            emailEdit.setText("");
        }
        if (serviceNameEdit != null) {
            serviceNameEdit.setText("");
        }
        if (roleNameEdit != null) {
            roleNameEdit.setText("");
        }
    }

    /**
     * Builds one square slot of side wid and places it in picContainer. A null or empty path, or
     * an empty container, yields the add button, which opens the photo picker. Otherwise the file
     * is decoded and compressed, then recorded in bitmaps and shown with a close icon.
     */
    private void addImageView(String path, int wid) {
        final View imageView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_layout_bitmap");
        currentImageView = (RoundImageView) ReflectResource.getInstance(getContext()).getWidgetView(imageView, "mixsdk_bitmap");
        currentImageView.setRadius(DensityUtil.dip2px(getContext(), 5));
        final ImageView close = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(imageView, "mixsdk_close_bitmap");


        // The child count before this slot is inserted, kept for the close handler.
        final int oldSize = picContainer.getChildCount();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wid, wid);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(wid, wid);
        imageParams.rightMargin = DensityUtil.dip2px(getContext(), 5);
        currentImageView.setLayoutParams(layoutParams);
        imageView.setLayoutParams(imageParams);

        // The count check means the very first slot is always the add button, even if a path were
        // given.
        if (picContainer.getChildCount() > 0 && !TextUtils.isEmpty(path)) {
            close.setVisibility(View.VISIBLE);
            // This compressed instance is the object stored in bitmaps, so the close handler can
            // remove that same object later.
            final Bitmap bitmap = BitmapUtils.compress(BitmapFactory.decodeFile(path), 1024);
            bitmaps.add(bitmap);
            currentImageView.setImageBitmap(bitmap);
            currentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picContainer.removeView(imageView);
                    // Four children with five bitmaps means the row was full with no add button,
                    // so one is restored. This check must run before the bitmap is removed below,
                    // while the size still reads 5.
                    if (picContainer.getChildCount() == 4 && bitmaps.size() == 5) {
                        addImageView(null, wid);
                    }
                    if (oldSize > 0) {
                        bitmaps.remove(bitmap);
                    }
                }
            });
        } else {
            close.setVisibility(View.GONE);
            currentImageView.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_add_feedback_icon"));
            currentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showBottomSheetDialog(getContext(), false, new SelectBottomSheetDialog.SelectPhoto() {
                        @Override
                        public void succeed(String filePath, Uri uri) {
                            // A successful pick re-enters addImageView with the file path and the
                            // same width, which produces a picture slot.
                            addImageView(filePath, wid);
                        }

                        @Override
                        public void cancel() {
                            ToastUtils.show("(MixSDK)取消选择了");
                        }

                        @Override
                        public void failure(int code, String msg) {
                            ToastUtils.show("(MixSDK)" + msg);
                        }
                    });
                }
            });
        }
        // the add button sits at index 0; once five pictures are present it is replaced by the fifth one
        if (picContainer.getChildCount() == 5) {
            // Placement uses the count from before insertion. The add button goes in at 0, and
            // pictures one to four append at indexes 1 to 4. With five children, the fifth picture
            // removes the add button and takes index 4, leaving five pictures.
            picContainer.removeViewAt(0);
            picContainer.addView(imageView, 4);
        } else if (picContainer.getChildCount() == 4 && TextUtils.isEmpty(path)) {
            // An add button restored after a close goes back to the front when four pictures
            // remain.
            picContainer.addView(imageView, 0);
        } else {
            // Every other slot is appended at the end.
            picContainer.addView(imageView, picContainer.getChildCount());
        }
    }

    /**
     * Uploads bitmaps[position] and, on success, stores its URL and moves on. For example, with
     * three pictures the chain runs 0, 1, 2; at 2 the size 3 equals position + 1, so the report is
     * submitted.
     */
    private void uploadImage(final int position) {
        uploader.uploadAvatar(bitmaps.get(position), new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object data) {
                // Only action 1 continues; any other result ends the chain here without
                // submitting. A failure (2) also shows a message; a cancel (3) comes from a
                // newer chain, which owns the progress dialog.
                if (action == 1) {
                    String imgUrl = (String) data;
                    imageUrls.add(imgUrl);
                    if (bitmaps.size() == position + 1) {
                        submitFeedback();
                    } else {
                        uploadImage(position + 1);
                    }
                } else if (action == 2) {
                    DialogManager.getInstance().dismissProgressDialog();
                    ToastUtils.show(data != null ? data.toString() : "(MixSDK)意见反馈失败，请稍后再试");
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment closes an open pull-down so it is not left showing over another
        // page.
        if (!isVisibleToUser && pullBox != null && pullBox.isShow) {
            pullBox.dismiss();
        }
    }
}
