/*
 * Shows the account-and-password login dialog. On show, initView2 binds widgets, fills the fields
 * and a saved-account list, and attaches LoginHelper. Confirm passes the typed text to
 * LoginHelper.login. The forgot, register and other-login buttons each dismiss this dialog through
 * DialogManager and open a different dialog. The account arrow opens a popup list of saved
 * accounts, and picking one fills both fields. Cancelling tells the registered login callback
 * through CallbackRegistry. LoginHelper is attached in initData and detached when the dialog
 * leaves the window, so its calls back into this dialog only happen while it is shown.
 */
package com.norlatro.layout.dialog.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.UserInfoAdapter;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.dialogs.CallbackRegistry;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.dialogs.TransActivityLauncher;
import com.norlatro.layout.login.LoginHelper;
import com.norlatro.layout.nav.AccountDeleteHelper;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.time.AdvertStatistics;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.widget.ScrollTextView;

import java.util.ArrayList;

/**
 * 账号密码登录弹框
 */
public class EditDialog extends BaseNothingDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Public so that other code can reach the widgets; updateAccount reads accountArrow from the
     * dialog DialogManager reports as showing.
     */
    public ImageView logoImage;
    public TextView tvTitle;
    public EditText accountEdit;
    public EditText passwordEdit;
    public ImageView accountArrow;
    public TextView forgotButton;
    public TextView confirmButton;
    public TextView registerButton;
    public TextView otherButton;
    public LinearLayout advertLayout;
    public ScrollTextView advertText;

    /**
     * Seeded from the constructor and replaced by updateAccount and by choosing from the list;
     * initData copies them into the edit fields.
     */
    private String account;
    private String password;
    /**
     * Created lazily on the first toggleAccountList and reused after that.
     */
    private PopupWindow accountPopup;
    private View accountPopupView;
    private ListView accountListView;

    /**
     * The same list instance is given to accountAdapter, so a position in the ListView is an index
     * into this list.
     */
    private ArrayList<UserInfo> accounts;
    private UserInfoAdapter accountAdapter;
    private LoginHelper loginPresenter;

    /**
     * The dialog can be cancelled, and cancelling runs the listener set in initListener.
     * LoginHelper is created here but only attached in initData.
     */
    public EditDialog(Context context, String account, String password) {
        super(context);
        setCancelable(true);
        this.account = account;
        this.password = password;
        loginPresenter = new LoginHelper();
    }

    /**
     * Rotates the arrow to -180 degrees over 500 ms, marks the saved account that matches the
     * typed text as selected, and shows the popup below the account field. On dismiss the arrow
     * turns back to 0.
     */
    private void toggleAccountList() {
        ObjectAnimator oa =
                ObjectAnimator.ofFloat(accountArrow, "rotation", 0, (float) -180);
        oa.setDuration(500);
        oa.start();

        String account = accountEdit.getText().toString();
        // When the field is empty the selection flags keep their previous values. Otherwise
        // exactly the entries whose account equals the text are selected, so a typed account that
        // isn't saved clears every flag.
        if (!TextUtils.isEmpty(account)) {
            for (UserInfo ui : accounts) {
                if (account.equals(ui.getAccount())) {
                    ui.setLoginSelect(true);
                } else {
                    ui.setLoginSelect(false);
                }
            }
        }
        accountAdapter.notifyDataSetChanged();

        // Sized 234 by 158 dp and made focusable with outside touches enabled, so a tap outside
        // closes it. The transparent background drawable is set along with these.
        if (accountPopup == null) {
            accountPopup =
                    new PopupWindow(
                            accountPopupView,
                            DensityUtil.dip2px(mContext, 234.0F),
                            DensityUtil.dip2px(mContext, 158.0F),
                            true);

            accountPopup.setOutsideTouchable(true);
            accountPopup.setBackgroundDrawable(
                    ReflectResource.getInstance(mContext)
                            .getDrawable("mixsdk_background_transparent"));
            accountPopup.setFocusable(true);
        }
        accountPopup.showAsDropDown(accountEdit, 0, 0);
        // Set again on every show, replacing the previous listener, so only one rotate-back
        // animation runs per dismiss.
        accountPopup.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ObjectAnimator oa =
                                ObjectAnimator.ofFloat(accountArrow, "rotation", -180, (float) 0);
                        oa.setDuration(500);
                        oa.start();
                    }
                });
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty constructor values become empty fields. The saved accounts are read through
     * AccountDeleteHelper, which is closed straight away because the list has already been copied
     * out.
     */
    private void initData() {
        accountEdit.setText(TextUtils.isEmpty(this.account) ? "" : this.account);
        passwordEdit.setText(TextUtils.isEmpty(this.password) ? "" : this.password);

        AccountDeleteHelper deleteHelper = new AccountDeleteHelper(mContext);
        accounts = deleteHelper.getUserList();
        deleteHelper.close();

        accountAdapter = new UserInfoAdapter(mContext, accounts);
        accountListView.setAdapter(accountAdapter);

        // An empty logo string shows the text title instead. Otherwise the logo is loaded into the
        // image view by a 3-thread ImageLoader in LIFO mode.
        if (TextUtils.isEmpty(SessionManager.getNowTimeInfo().getLogo())) {
            tvTitle.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
                    .loadImage(SessionManager.getNowTimeInfo().getLogo(), logoImage, true);
        }

        // The dropdown arrow is shown only with two or more saved accounts; with zero or one it
        // stays hidden.
        if (accounts.size() > 1) {
            accountArrow.setVisibility(View.VISIBLE);
        } else {
            accountArrow.setVisibility(View.GONE);
        }

        // Attached last, after the fields and list are ready, so LoginHelper never sees half-built
        // widgets.
        loginPresenter.attachView(this);
    }

    /**
     * Cancelling dismisses through DialogManager and calls onLoginCancel only if a login callback
     * is registered.
     */
    private void initListener() {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager.getInstance().dismissEditDialog();
                if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
                    CallbackRegistry.getInstance().getLoginCallBack().onLoginCancel();
                }
            }
        });
        accountArrow.setOnClickListener(this);
        forgotButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        accountListView.setOnItemClickListener(this);
    }

    /**
     * @Description: 初始化view控件
     */
    private void initView() {
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_tv_title");
        logoImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_iv_title");
        accountEdit =
                (EditText)
                        ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_et_account");
        passwordEdit =
                (EditText)
                        ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_et_passwd");
        accountArrow =
                (ImageView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_iv_account_select");
        forgotButton =
                (TextView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_tv_forgot");
        confirmButton =
                (TextView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_tv_confirm");
        registerButton =
                (TextView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_tv_register");
        otherButton =
                (TextView)
                        ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_tv_other");
        advertLayout =
                (LinearLayout)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_layout_advert");
        advertText =
                (ScrollTextView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(mContentView, "mixsdk_login_tv_advert");
        accountPopupView =
                ReflectResource.getInstance(mContext)
                        .getLayoutView("mixsdk_layout_pop_account_list");
        accountListView =
                (ListView)
                        ReflectResource.getInstance(mContext)
                                .getWidgetView(accountPopupView, "mixsdk_layout_pop_account_lv");

        PhoneUtils.applyInputFilter(accountEdit);
        PhoneUtils.applyInputFilter(passwordEdit);
        //控制，其他登录 是否显示
        if ("1".equals(SessionManager.getNowTimeInfo().getBoxLoginStatus())) {
            // Only the exact value "1" shows the other-login button; any other value, or none,
            // hides it.
            otherButton.setVisibility(View.VISIBLE);
        } else {
            otherButton.setVisibility(View.GONE);
        }
    }

    /**
     * @desription: Handle dismiss account List
     */
    public void dismissAccountList() {
        // Does nothing until the popup has been created at least once.
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    /**
     * initData needs accountListView from initView, and initListener needs the accounts list from
     * initData for item clicks, so this order is required.
     */
    @Override
    public void initView2() {
        initView();
        initData();
        initListener();
    }

    /**
     * @param account  用户账号
     * @param password 用户密码
     * @description: Update user account
     */
    public void updateAccount(String account, String password) {
        // Closes the popup and hides the arrow on the dialog DialogManager reports as showing, but
        // writes the values into this instance.
        DialogManager.getInstance().getShowingEditDialog().dismissAccountList();
        DialogManager.getInstance().getShowingEditDialog().accountArrow.setVisibility(View.GONE);
        // Empty or null arguments leave the current field contents as they are.
        if (!TextUtils.isEmpty(account)) {
            this.account = account;
            accountEdit.setText(this.account);
        }

        if (!TextUtils.isEmpty(password)) {
            this.password = password;
            passwordEdit.setText(this.password);
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_login");
    }

    @Override
    public void onClick(View view) {
        // Dispatches by comparing the clicked view's id with each widget's id; one listener serves
        // all five buttons.
        if (view.getId() == accountArrow.getId()) {
            toggleAccountList();
        } else if (view.getId() == forgotButton.getId()) {
            DialogManager.getInstance().dismissEditDialog();
            DialogManager.getInstance().showBasicDialog(mContext);
        } else if (view.getId() == confirmButton.getId()) {
            // The keyboard is hidden before the field text is read and passed to
            // LoginHelper.login.
            DeviceInfo.hideKeyboard(mContext, passwordEdit);
            loginPresenter.login(mContext, accountEdit.getText().toString(), passwordEdit.getText().toString());
        } else if (view.getId() == registerButton.getId()) {
            DialogManager.getInstance().dismissEditDialog();
            DialogManager.getInstance().showHintDialog(mContext);
        } else if (view.getId() == otherButton.getId()) {
            DialogManager.getInstance().dismissEditDialog();
            DialogManager.getInstance().showWaitDialog(mContext);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with attachView in initData.
        loginPresenter.detachView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes the same accounts list that backs the adapter. Both the stored values and
        // the visible fields are updated before the popup closes.
        UserInfo uinfo = accounts.get(pos);
        this.account = uinfo.getAccount();
        this.password = uinfo.getPassword();

        accountEdit.setText(uinfo.getAccount());
        passwordEdit.setText(uinfo.getPassword());
        dismissAccountList();
    }

    /**
     * 展示滚动广告
     */
    public void showAdvert(final AdvertInfo info) {
        // Does nothing when info is null or has no carousel name. Otherwise it shows the scrolling
        // text at speed -3.
        if (info == null || TextUtils.isEmpty(info.getCarouselName())) {
            return;
        }

        advertLayout.setVisibility(View.VISIBLE);
        advertText.setText(info.getCarouselName());
        advertText.setSpeed(-3);
        advertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with an empty link does nothing. Otherwise it reports a statistic with
                // type "1" and then opens the link in the H5 activity.
                if (!TextUtils.isEmpty(info.getCarouselLink())) {
                    AdvertStatistics advertStatistics = new AdvertStatistics(mContext);
                    advertStatistics.report(null, "1");

                    //打开广告的h5网页
                    TransActivityLauncher.startH5Activity(
                            mContext, "", info.getCarouselLink(), false, -1, false);
                }
            }
        });
    }
}
