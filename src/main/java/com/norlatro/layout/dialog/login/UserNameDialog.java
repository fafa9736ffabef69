/*
 * Lists the accounts found for a password reset and lets the user pick one, then passes the chosen
 * name and the verification code on to the new-password dialog. Selection lives in the UserName
 * objects themselves as an isSelect flag of "1" or "0", which item clicks rewrite and the adapter
 * redraws. Confirming scans the list for the first selected entry, while backing out or cancelling
 * returns to the bank dialog. initView2 builds the adapter over the constructor's list before
 * listeners are attached.
 */
package com.norlatro.layout.dialog.login;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.adapter.UserNameAdapter;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.UserName;
import com.norlatro.layout.dialogs.DialogManager;

import java.util.ArrayList;

public class UserNameDialog extends BaseNothingDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private ListView accountListView;
    private TextView confirmButton;
    private UserNameAdapter accountAdapter;
    /**
     * The same list is handed to the adapter, so flags written here are what the list view shows
     * after notifyDataSetChanged.
     */
    private ArrayList<UserName> userNames;
    /**
     * Not used on this screen; it is only forwarded to the input dialog.
     */
    private String code;

    public UserNameDialog(Context context, ArrayList<UserName> userNames, String code) {
        super(context);
        setCancelable(true);
        this.userNames = userNames;
        this.code = code;
    }

    private void initListener() {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager.getInstance().dismissUserNameDialog();
                // Cancelling leads back to the bank dialog, as the back button does.
                DialogManager.getInstance().showBasicDialog(mContext);
            }
        });
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        accountListView.setOnItemClickListener(this);
    }

    private void initView() {
        backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_two_iv_back");
        accountListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_two_username_lv");
        confirmButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_two_tv_confirm");

        // The adapter wraps the constructor's list directly, so selection changes need no copy to
        // reach the view.
        accountAdapter = new UserNameAdapter(mContext, userNames);
        accountListView.setAdapter(accountAdapter);
    }


    private void next() {
        // The first entry flagged "1" wins; if none is flagged the account stays null and
        // TextUtils.isEmpty treats that as nothing chosen.
        String account = null;
        for (UserName values : userNames) {
            if (values.getIsSelect().equals("1")) {
                account = values.getUsername();
                break;
            }
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请选择一个用户名");
        } else {
            // This dialog closes before the next one opens, carrying the selected name and the
            // unchanged code.
            DialogManager.getInstance().dismissUserNameDialog();
            DialogManager.getInstance().showInputDialog(mContext, account, code);
        }
    }

    @Override
    public void initView2() {
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_forgot_passwd_step_two");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            DialogManager.getInstance().dismissUserNameDialog();
            DialogManager.getInstance().showBasicDialog(mContext);
        } else if (view.getId() == confirmButton.getId()) {
            next();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Exactly one entry ends up flagged: clicking position 2 of four items leaves the flags as
        // "0", "0", "1", "0".
        for (int i = 0; i < userNames.size(); i++) {
            if (i == position) {
                userNames.get(i).setIsSelect("1");
                continue;
            }
            userNames.get(i).setIsSelect("0");
        }
        // Redraws the rows so the new selection shows at once.
        accountAdapter.notifyDataSetChanged();
    }
}
