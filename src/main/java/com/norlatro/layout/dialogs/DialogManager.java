/*
 * Keeps one slot per kind of dialog in a single shared object and gives each kind a show method,
 * an is-showing check and a dismiss method. Most show methods first dismiss and replace the
 * instance held for that kind. A few (action sheet, verify, pay order, progress, single choice,
 * action) instead reuse the held instance and show it again. Every dismiss method closes the held
 * dialog if present and then nulls its slot, and many show methods add a dismiss listener that
 * calls back into that dismiss method, so the slot is cleared however the dialog closes.
 * realseDialog and isShowAllDialog sweep across most slots, to close them or to test whether any
 * is on screen.
 */
package com.norlatro.layout.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.HotUpdataResponse;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserName;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.SelectAddressCallBack;
import com.norlatro.layout.callback.function.SelectDataCallBack;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialog.ProgressDialog;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.dialog.TwoButtonDialog;
import com.norlatro.layout.dialog.afterlogin.DescriptionDialog;
import com.norlatro.layout.dialog.afterlogin.DownloadNoticeDialog;
import com.norlatro.layout.dialog.afterlogin.ExitGameDialog;
import com.norlatro.layout.dialog.afterlogin.GetPhotoDialog;
import com.norlatro.layout.dialog.afterlogin.GiftDetailDialog;
import com.norlatro.layout.dialog.afterlogin.LoadingDialog;
import com.norlatro.layout.dialog.afterlogin.LoadingDialog2;
import com.norlatro.layout.dialog.afterlogin.MsgInputDialog;
import com.norlatro.layout.dialog.afterlogin.NoticeDialog;
import com.norlatro.layout.dialog.afterlogin.PayOrderDialog;
import com.norlatro.layout.dialog.afterlogin.VoucherSelectDialog;
import com.norlatro.layout.dialog.afterlogin.PromptInfoDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameBindPhoneDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameDialog;
import com.norlatro.layout.dialog.afterlogin.SelectAddressDialog;
import com.norlatro.layout.dialog.afterlogin.SelectDataDialog;
import com.norlatro.layout.dialog.afterlogin.ServiceCenterDialog;
import com.norlatro.layout.dialog.afterlogin.UserInfoDialog;
import com.norlatro.layout.dialog.afterlogin.VoucherDialog;
import com.norlatro.layout.dialog.afterlogin.image.ImageDialog;
import com.norlatro.layout.dialog.afterlogin.image.PhotoDialog;
import com.norlatro.layout.dialog.afterlogin.pick.PickDialog;
import com.norlatro.layout.dialog.login.AgreementDialog;
import com.norlatro.layout.dialog.login.BankDialog;
import com.norlatro.layout.dialog.login.CallbackDialog;
import com.norlatro.layout.dialog.login.EditDialog;
import com.norlatro.layout.dialog.login.HintDialog;
import com.norlatro.layout.dialog.login.InputDialog;
import com.norlatro.layout.dialog.login.PayDialog;
import com.norlatro.layout.dialog.login.SelectDialog;
import com.norlatro.layout.dialog.login.SingleChoiceDialog;
import com.norlatro.layout.dialog.login.TipDialog;
import com.norlatro.layout.dialog.login.ToastDialog;
import com.norlatro.layout.dialog.login.UpdateDialog;
import com.norlatro.layout.dialog.login.UserNameDialog;
import com.norlatro.layout.dialog.login.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog管理类
 */
public class DialogManager {

    /**
     * One slot per dialog kind, holding the instance last created through this manager, or null
     * once its dismiss method has run. Slot names often differ from the class they hold
     * (popupDialog holds an ExitGameDialog, infoDialog a DownloadNoticeDialog, promptDialog a
     * GiftDetailDialog). The show, isShow and dismiss methods follow the slot name, not the class.
     */
    private LoadingDialog2 loadingDialog;
    private SelectDataDialog selectDataDialog;
    private SelectAddressDialog selectAddressDialog;
    private MsgInputDialog msgInputDialog;
    private NoticeDialog noticeDialog;
    private TipDialog tipDialog;
    private ToastDialog toastDialog;
    private AgreementDialog agreementDialog;
    private VoucherDialog voucherDialog;
    private ExitGameDialog popupDialog;
    private ConfirmDialog exitPayDialog;
    private ConfirmDialog rechargeResultDialog;
    private ConfirmDialog exitPayConfirmDialog;
    private ConfirmDialog paySuccessDialog;
    private PayOrderDialog payOrderDialog;
    private LoadingDialog actionDialog;
    private MessageDialog deductionRuleDialog;
    private DescriptionDialog confirmTipDialog;
    private TwoButtonDialog twoButtonDialog;
    private ConfirmDialog logoutConfirmDialog;
    private MessageDialog copySuccessDialog;
    private CallbackDialog callbackDialog;
    private RealNameBindPhoneDialog actionSheetDialog;
    private DownloadNoticeDialog infoDialog;
    private GiftDetailDialog promptDialog;
    private ServiceCenterDialog twoLineDialog;
    private EditDialog editDialog;
    private WaitDialog waitDialog;
    private HintDialog hintDialog;
    private SelectDialog selectDialog;
    private PromptInfoDialog promptInfoDialog;
    private SingleChoiceDialog singleChoiceDialog;
    private UserInfoDialog userInfoDialog;
    private BankDialog basicDialog;
    private UserNameDialog userNameDialog;
    private InputDialog inputDialog;
    private ProgressDialog progressDialog;
    private UpdateDialog updateDialog;
    private RealNameDialog verifyDialog;
    private PayDialog payDialog;
    private PickDialog pickDialog;
    private PhotoDialog photoDialog;
    private ImageDialog imageDialog;
    private SelectBottomSheetDialog selectBottomSheetDialog;
    private GetPhotoDialog getPhotoDialog;
    private VoucherSelectDialog plainDialog;

    /**
     * Private, so getInstance is the only way to obtain the manager and all callers share the
     * slots above.
     */
    private DialogManager() {

    }

    /**
     * The single shared manager, created by getInstance on first use and never replaced
     * afterwards.
     */
    private static DialogManager instance;

    /**
     * Builds the instance lazily on the first call, with no locking. Every later call returns that
     * same object, so a dialog shown by one caller can be tested or dismissed by any other.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Reuse pattern: if a RealNameBindPhoneDialog is already held, the context, action, qqText and
     * callBack passed here are ignored and the old instance is shown again. A fresh one is built
     * only after dismissActionSheetDialog has nulled the slot.
     */
    public Dialog showActionSheetDialog(Context context, int action, String qqText, ActionCallBack callBack) {
        if (actionSheetDialog == null) {
            actionSheetDialog = new RealNameBindPhoneDialog(context, action, qqText, callBack);
        }
        // Set on every call, so on a reused instance it replaces the listener from the previous
        // call rather than adding a second one.
        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The identity check makes a dismiss callback from an instance that is no longer
                // in the slot do nothing, so it cannot close or clear the dialog held now.
                if (actionSheetDialog == dialogInterface) {
                    dismissActionSheetDialog();
                }
            }
        });
        actionSheetDialog.show();
        return actionSheetDialog;
    }

    /**
     * False when nothing is held. Otherwise the answer comes from the dialog's own isShowing, so a
     * held instance that the user has already closed reads as not showing.
     */
    public boolean isShowActionSheetDialog() {
        if (actionSheetDialog == null) {
            return false;
        }
        return actionSheetDialog.isShowing();
    }

    /**
     * Dismisses only while showing, but always clears the slot. When reached from the dismiss
     * listener the dialog has already closed, so only the null assignment has an effect.
     */
    public void dismissActionSheetDialog() {
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            actionSheetDialog.dismiss();
        }
        actionSheetDialog = null;
    }

    /**
     * Same reuse pattern as the action sheet: while a RealNameDialog is held, isFocusCancle,
     * focusId, nameHistory and actionCallBack from later calls are not applied to it.
     */
    public Dialog showVerifyDialog(Context context, boolean isFocusCancle, int focusId, String nameHistory, ActionCallBack actionCallBack) {
        if (verifyDialog == null) {
            verifyDialog = new RealNameDialog(context, isFocusCancle, focusId, nameHistory, actionCallBack);
        }
        verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only the instance still in verifyDialog clears the slot, so a late callback from
                // an earlier instance leaves a newer one alone.
                if (verifyDialog == dialogInterface) {
                    dismissVerifyDialog();
                }
            }
        });
        verifyDialog.show();
        return verifyDialog;
    }

    public boolean isShowVerifyDialog() {
        if (verifyDialog == null) {
            return false;
        }
        return verifyDialog.isShowing();
    }

    /**
     * Also runs from the dismiss listener and from realseDialog; after the first run the slot is
     * null and further runs do nothing.
     */
    public void dismissVerifyDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        verifyDialog = null;
    }

    /**
     * Replace pattern: any held UserNameDialog is dismissed and dropped first, so each call builds
     * a new dialog from the given list and nameHistory.
     */
    public UserNameDialog showUserNameDialog(Context context, ArrayList<UserName> list, String nameHistory) {
        if (userNameDialog != null) {
            dismissUserNameDialog();
        }
        userNameDialog = new UserNameDialog(context, list, nameHistory);
        userNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The replaced dialog's dismiss callback can arrive after the slot already holds
                // the new one. This comparison stops that callback from dismissing the new dialog.
                if (userNameDialog == dialogInterface) {
                    dismissUserNameDialog();
                }
            }
        });
        userNameDialog.show();
        return userNameDialog;
    }

    /**
     * Unlike dismissActionSheetDialog, it calls dismiss without checking isShowing, so it also
     * runs on an instance that the user has already closed.
     */
    public void dismissUserNameDialog() {
        if (userNameDialog != null) {
            userNameDialog.dismiss();
        }
        userNameDialog = null;
    }

    /**
     * Reports on the held instance only, so after dismissUserNameDialog it returns false even if
     * the caller kept a reference to the old dialog.
     */
    public boolean isShowUserNameDialog() {
        if (userNameDialog == null) {
            return false;
        }
        return userNameDialog.isShowing();
    }

    /**
     * Replace pattern. The dismiss listener is attached after show(); a later close by the user
     * still reaches it, because closing happens only after this method returns.
     */
    public PayDialog showPayDialog(Context context, ActionCallBack callBack, boolean needPrint) {
        if (payDialog != null) {
            dismissPayDialog();
        }
        payDialog = new PayDialog(context, callBack, needPrint);
        payDialog.show();
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Guards against a late callback from a PayDialog that an earlier call already
                // replaced.
                if (payDialog == dialogInterface) {
                    dismissPayDialog();
                }
            }
        });
        return payDialog;
    }

    public boolean isShowPayDialog() {
        if (payDialog == null) {
            return false;
        }
        return payDialog.isShowing();
    }

    /**
     * Part of both sweeps: realseDialog closes it and isShowAllDialog checks it.
     */
    public void dismissPayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
        payDialog = null;
    }

    /**
     * Builds a two-button confirm dialog with fixed title, message and labels. The caller's
     * cancelListener goes into the first listener slot. The second slot only dismisses this dialog
     * through the manager, which also clears exitPayDialog.
     */
    public ConfirmDialog showExitPayDialog(Context context, View.OnClickListener cancelListener) {
        if (exitPayDialog != null) {
            dismissExitPayDialog();
        }
        exitPayDialog = new ConfirmDialog(context, "退出支付", "交易未完成，是否结束支付",
                "确定退出", "继续支付",
                cancelListener,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the slot directly on click; the dismiss listener then runs with a
                        // null slot, so its identity check fails and nothing more happens.
                        dismissExitPayDialog();
                    }
                });
        exitPayDialog.show();
        // Listener attached after show(), so any close by back key or code still routes through
        // dismissExitPayDialog.
        exitPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (exitPayDialog == dialogInterface) {
                    dismissExitPayDialog();
                }
            }
        });
        return exitPayDialog;
    }

    public boolean isShowExitPayDialog() {
        if (exitPayDialog == null) {
            return false;
        }
        return exitPayDialog.isShowing();
    }

    /**
     * Safe to call repeatedly: once the slot is null it neither dismisses nor changes anything.
     */
    public void dismissExitPayDialog() {
        if (exitPayDialog != null) {
            exitPayDialog.dismiss();
        }
        exitPayDialog = null;
    }


    // 注销提醒
    public ConfirmDialog showLogoutConfirmDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Replace pattern. Both button listeners come from the caller and the manager adds no
        // click handling of its own. It only adds the dismiss listener below, which clears
        // logoutConfirmDialog once the dialog closes by any route.
        if (logoutConfirmDialog != null) {
            dismissLogoutConfirmDialog();
        }
        logoutConfirmDialog = new ConfirmDialog(context,"提示",
                "当前账号正在注销处理中，确认登录将撤回你的注销申请。","登录","继续注销",
                cancelListener,confirmListener);
        logoutConfirmDialog.show();
        logoutConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (logoutConfirmDialog == dialogInterface) {
                    dismissLogoutConfirmDialog();
                }
            }
        });
        return logoutConfirmDialog;
    }

    /**
     * Not part of isShowAllDialog's list, so this dialog on screen alone does not make that method
     * return true.
     */
    public boolean isShowLogoutConfirmDialog() {
        if (logoutConfirmDialog == null) {
            return false;
        }
        return logoutConfirmDialog.isShowing();
    }

    public void dismissLogoutConfirmDialog() {
        if (logoutConfirmDialog != null) {
            logoutConfirmDialog.dismiss();
        }
        logoutConfirmDialog = null;
    }

    /**
     * Replace pattern. title, msg, inputLength, inputTitleId and callBack go straight into the new
     * MsgInputDialog; the manager reads none of them.
     */
    public MsgInputDialog showMsgInputDialog(Context context, String title, String msg, int inputLength, int inputTitleId, MsgInputDialog.MsgCallBack callBack) {
        if (msgInputDialog != null) {
            dismissMsgInputDialog();
        }
        msgInputDialog = new MsgInputDialog(context, title, msg, inputLength, inputTitleId, callBack);
        msgInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (msgInputDialog == dialogInterface) {
                    dismissMsgInputDialog();
                }
            }
        });
        msgInputDialog.show();
        return msgInputDialog;
    }

    /**
     * Closes and forgets the input dialog; the callBack it was built with is dropped along with
     * it.
     */
    public void dismissMsgInputDialog() {
        if (msgInputDialog != null) {
            msgInputDialog.dismiss();
        }
        msgInputDialog = null;
    }

    public boolean isShowMsgInputDialog() {
        if (msgInputDialog == null) {
            return false;
        }
        return msgInputDialog.isShowing();
    }

    /**
     * Two overloads share userInfoDialog; whichever is called replaces what either one showed
     * before. This one builds the dialog without a callback.
     */
    public UserInfoDialog showUserInfoDialog(Context context, UserInfo userInfo, boolean isBindPhone) {
        if (userInfoDialog != null) {
            dismissUserInfoDialog();
        }
        userInfoDialog = new UserInfoDialog(context, userInfo, isBindPhone);
        userInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (userInfoDialog == dialogInterface) {
                    dismissUserInfoDialog();
                }
            }
        });
        userInfoDialog.show();
        return userInfoDialog;
    }

    /**
     * Same as the overload above, but passes callBack into the dialog's constructor.
     */
    public UserInfoDialog showUserInfoDialog(Context context, UserInfo userInfo, boolean isBindPhone, ActionCallBack callBack) {
        if (userInfoDialog != null) {
            dismissUserInfoDialog();
        }
        userInfoDialog = new UserInfoDialog(context, userInfo, isBindPhone, callBack);
        userInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (userInfoDialog == dialogInterface) {
                    dismissUserInfoDialog();
                }
            }
        });
        userInfoDialog.show();
        return userInfoDialog;
    }

    /**
     * Called by both overloads before they build a new dialog, and by their dismiss listeners.
     */
    public void dismissUserInfoDialog() {
        if (userInfoDialog != null) {
            userInfoDialog.dismiss();
        }
        userInfoDialog = null;
    }

    public boolean isShowUserInfoDialog() {
        if (userInfoDialog == null) {
            return false;
        }
        return userInfoDialog.isShowing();
    }

    /**
     * Replace pattern: a title and three text lines are handed to ServiceCenterDialog.
     * realseDialog and isShowAllDialog do not touch twoLineDialog, so this dialog is closed only
     * by its own dismiss method or by the user.
     */
    public ServiceCenterDialog showTwoLineDialog(Context context, String title, String lineOneText, String lineTwoText, String lineThreeText) {
        if (twoLineDialog != null) {
            dismissTwoLineDialog();
        }
        twoLineDialog = new ServiceCenterDialog(context, title, lineOneText, lineTwoText, lineThreeText);
        // Shown before the listener is set; any later close still clears the slot through the
        // identity-checked listener.
        twoLineDialog.show();
        twoLineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (twoLineDialog == dialogInterface) {
                    dismissTwoLineDialog();
                }
            }
        });
        return twoLineDialog;
    }

    public void dismissTwoLineDialog() {
        if (twoLineDialog != null) {
            twoLineDialog.dismiss();
        }
        twoLineDialog = null;
    }

    public boolean isShowTwoLineDialog() {
        if (twoLineDialog == null) {
            return false;
        }
        return twoLineDialog.isShowing();
    }

    /**
     * Replace pattern: infoList is passed to the NoticeDialog without any check here, so the
     * dialog itself decides what an empty list shows.
     */
    public NoticeDialog showNoticeDialog(Context context, ArrayList<NoticeInfo> infoList) {
        if (noticeDialog != null) {
            dismissNoticeDialog();
        }
        noticeDialog = new NoticeDialog(context, infoList);
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (noticeDialog == dialogInterface) {
                    dismissNoticeDialog();
                }
            }
        });
        noticeDialog.show();
        return noticeDialog;
    }

    /**
     * Included in isShowAllDialog's list under the same name.
     */
    public boolean isShowNoticeDialog() {
        if (noticeDialog == null) {
            return false;
        }
        return noticeDialog.isShowing();
    }

    /**
     * Clears the slot even when the dialog had already closed on its own.
     */
    public void dismissNoticeDialog() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = null;
    }

    /**
     * Reuse pattern: while a PayOrderDialog is held, info and callBack from later calls are not
     * applied. Only setPayOrderMessage can change the held dialog afterwards.
     */
    public PayOrderDialog showPayOrderDialog(Context context, PayOrderInfo info, ActionCallBack callBack) {
        if (payOrderDialog == null) {
            payOrderDialog = new PayOrderDialog(context, info, callBack);
        }
        payOrderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Ignores dismiss callbacks from any PayOrderDialog other than the one in the
                // slot.
                if (payOrderDialog == dialogInterface) {
                    dismissPayOrderDialog();
                }
            }
        });
        payOrderDialog.show();
        return payOrderDialog;
    }

    /**
     * Dismisses only while showing, then always drops the slot, so the next show call builds a
     * dialog from fresh info.
     */
    public void dismissPayOrderDialog() {
        if (payOrderDialog != null && payOrderDialog.isShowing()) {
            payOrderDialog.dismiss();
        }
        payOrderDialog = null;
    }

    /**
     * Named isShowPayOrDialog; this is the method isShowAllDialog calls for the pay order slot.
     */
    public boolean isShowPayOrDialog() {
        if (payOrderDialog == null) {
            return false;
        }
        return payOrderDialog.isShowing();
    }

    /**
     * Does nothing when no pay order dialog is held or when message is null. Unlike
     * setProgressMessage it does not require the dialog to be showing, so text can be set on a
     * held dialog that is not currently visible.
     */
    public void setPayOrderMessage(CharSequence message) {
        if (payOrderDialog != null && message != null) {
            payOrderDialog.setMessage(message);
        }
    }

    /**
     * Replace pattern: the voucher list, the amount and the selection callback go to a new
     * VoucherDialog.
     */
    public VoucherDialog showVoucherDialog(Context context, ArrayList<PayVoucher> list, double amount, SelectVoucherCallBack callBack) {
        if (voucherDialog != null) {
            dismissVoucherDialog();
        }
        voucherDialog = new VoucherDialog(context, list, amount, callBack);
        voucherDialog.show();
        // No identity check here: any dismissal of this VoucherDialog runs dismissVoucherDialog,
        // which closes whatever is in the slot at that moment and nulls it.
        voucherDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissVoucherDialog();
            }
        });
        return voucherDialog;
    }

    public boolean isShowVoucherDialog() {
        if (voucherDialog == null) {
            return false;
        }
        return voucherDialog.isShowing();
    }

    /**
     * An exception from dismiss is swallowed. The return in the catch block does not skip finally,
     * so the slot is nulled whether dismiss succeeded or threw.
     */
    public void dismissVoucherDialog() {
        try {
            if (voucherDialog != null) {
                voucherDialog.dismiss();
            }
        } catch (Exception e) {
            return;
        } finally {
            voucherDialog = null;
        }
    }

    /**
     * Replace pattern: Id and callBack go to the new SelectAddressDialog unchanged.
     */
    public SelectAddressDialog showSelectAddressDialog(Context context, String Id, SelectAddressCallBack callBack) {
        if (selectAddressDialog != null) {
            dismissSelectAddressDialog();
        }
        selectAddressDialog = new SelectAddressDialog(context, Id, callBack);
        // Clears the slot on any dismissal, with no check of which instance closed.
        selectAddressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissSelectAddressDialog();
            }
        });
        selectAddressDialog.show();
        return selectAddressDialog;
    }

    public boolean isShowSelectAddressDialog() {
        if (selectAddressDialog == null) {
            return false;
        }
        return selectAddressDialog.isShowing();
    }

    /**
     * Runs twice on a normal close, once from the listener and once if a caller also dismisses;
     * the second run finds null and does nothing.
     */
    public void dismissSelectAddressDialog() {
        if (selectAddressDialog != null) {
            selectAddressDialog.dismiss();
        }
        selectAddressDialog = null;
    }

    /**
     * Same shape as the address picker: Id and callBack are passed through, and any dismissal
     * clears selectDataDialog.
     */
    public SelectDataDialog showSelectDataDialog(Context context, String Id, SelectDataCallBack callBack) {
        if (selectDataDialog != null) {
            dismissSelectDataDialog();
        }
        selectDataDialog = new SelectDataDialog(context, Id, callBack);
        selectDataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissSelectDataDialog();
            }
        });
        selectDataDialog.show();
        return selectDataDialog;
    }

    public boolean isShowSelectDataDialog() {
        if (selectDataDialog == null) {
            return false;
        }
        return selectDataDialog.isShowing();
    }

    /**
     * Also swept by realseDialog and checked by isShowAllDialog.
     */
    public void dismissSelectDataDialog() {
        if (selectDataDialog != null) {
            selectDataDialog.dismiss();
        }
        selectDataDialog = null;
    }

    /**
     * One ProgressDialog is shared by all three progress show methods and reused until
     * dismissProgressDialog nulls it. A messageId of 0 leaves the text as it was. For example,
     * calling with a nonzero id and then with 0 shows the same instance again, still with the
     * earlier text.
     */
    public ProgressDialog showProgressDialog(Context context, int messageId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        if (messageId != 0) {
            progressDialog.setMessageRes(messageId);
        }
        // Reassigned on each call; dismissal of the shared instance always nulls the slot, so the
        // next call builds a new one.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissProgressDialog();
            }
        });
        // Shown unconditionally here, unlike the CharSequence overload, which checks the Activity
        // first.
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Shows only when context is an Activity that is not finishing and the dialog is not already
     * on screen. In any other case the instance is still created and kept but stays hidden.
     */
    public ProgressDialog showProgressDialog(Context context, CharSequence message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissProgressDialog();
            }
        });
        if (context instanceof Activity) {
            Activity context1 = (Activity) context;
            if (!context1.isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
                // The message is applied only in the branch that just showed the dialog, and only
                // when non-empty. A call made while the dialog is already visible therefore leaves
                // the text unchanged; setProgressMessage covers that case.
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                }
            }
        }
        return progressDialog;
    }

    /**
     * Shows whatever the context, with no Activity or isShowing check. It also turns back-key
     * cancel off.
     */
    public ProgressDialog showProgressDialog2(Context context, CharSequence message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissProgressDialog();
            }
        });
        // The reused instance keeps this setting, so a later showProgressDialog call that finds it
        // held also shows a non-cancelable dialog until dismissProgressDialog drops it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        return progressDialog;
    }

    /**
     * Only acts while the dialog is showing; a held instance that was never shown, or was closed,
     * keeps its text.
     */
    public void setProgressMessage(CharSequence message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * A dialog held but kept hidden by the Activity check in showProgressDialog reads false here.
     */
    public boolean isShowProgressDialog() {
        if (progressDialog == null) {
            return false;
        }
        return progressDialog.isShowing();
    }

    /**
     * There is no catch, so an exception from dismiss still reaches the caller; finally clears the
     * slot first, so the next show builds a new dialog.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Two overloads share imageDialog: this one takes URLs with the start position first, the
     * other bitmaps with the position last. No dismiss listener is set, so a dialog the user
     * closes stays in the slot until the next show or dismissImageDialog; isShowImageDialog reads
     * false in the meantime.
     */
    public void showImageDialog(Context context, int position, List<String> urlList) {
        if (imageDialog != null) {
            dismissImageDialog();
        }
        imageDialog = new ImageDialog(context, position, urlList);
        imageDialog.show();
    }

    /**
     * Same replace step as the URL overload; only the constructor arguments differ.
     */
    public void showImageDialog(Context context, List<Bitmap> bitmapList, int position) {
        if (imageDialog != null) {
            dismissImageDialog();
        }
        imageDialog = new ImageDialog(context, bitmapList, position);
        imageDialog.show();
    }

    public boolean isShowImageDialog() {
        if (imageDialog == null) {
            return false;
        }
        return imageDialog.isShowing();
    }

    /**
     * Dismisses whatever is held, even a dialog that is already closed, then drops it.
     */
    public void dismissImageDialog() {
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
        imageDialog = null;
    }

    /**
     * Replace pattern. Back-key cancel is turned off before show, so this dialog closes only
     * through its own buttons or a dismiss call. The HotUpdata-named methods all act on
     * updateDialog.
     */
    public void showUpdateDialog(Context context, HotUpdataResponse response, View.OnClickListener cancle, View.OnClickListener confirm) {
        if (updateDialog != null) {
            dismissHotUpdataDialog();
        }
        updateDialog = new UpdateDialog(context, response, cancle, confirm);
        updateDialog.setCancelable(false);
        // Any dismissal of the update dialog runs dismissHotUpdataDialog, which also catches
        // errors from the repeated dismiss.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissHotUpdataDialog();
            }
        });
        updateDialog.show();
    }

    /**
     * Does nothing unless the update dialog is held and showing; then it asks the dialog to switch
     * to its loading state.
     */
    public void showUpdateLoading() {
        if (!isShowHotUpdataDialog()) {
            return;
        }
        updateDialog.showLoading();
    }

    public boolean isShowHotUpdataDialog() {
        if (updateDialog == null) {
            return false;
        }
        return updateDialog.isShowing();
    }

    /**
     * An exception from dismiss is printed and otherwise ignored; the slot is nulled afterwards on
     * both paths.
     */
    public void dismissHotUpdataDialog() {
        try {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateDialog = null;
    }

    /**
     * Single-button variant: null goes in the first label and listener slots, and the fixed
     * confirm label is bound to confirmListener. Turning off cancel after show still affects later
     * back-key presses.
     */
    public ConfirmDialog showExitPayConfirmDialog(Context context, View.OnClickListener confirmListener) {
        if (exitPayConfirmDialog != null) {
            dismissExitPayConfirmDialog();
        }
        exitPayConfirmDialog = new ConfirmDialog(context, "退出支付", "交易未完成", null, "确定", null, confirmListener);
        exitPayConfirmDialog.show();
        exitPayConfirmDialog.setCancelable(false);
        exitPayConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // No identity check: any dismissal of this dialog clears exitPayConfirmDialog.
                dismissExitPayConfirmDialog();
            }
        });
        return exitPayConfirmDialog;
    }

    public boolean isShowExitPayConfirmDialog() {
        if (exitPayConfirmDialog == null) {
            return false;
        }
        return exitPayConfirmDialog.isShowing();
    }

    public void dismissExitPayConfirmDialog() {
        if (exitPayConfirmDialog != null) {
            exitPayConfirmDialog.dismiss();
        }
        exitPayConfirmDialog = null;
    }

    /**
     * Same single-button shape with a fixed success message. The PayResult-named methods act on
     * paySuccessDialog.
     */
    public ConfirmDialog showPayResultDialog(Context context, View.OnClickListener confirmListener) {
        if (paySuccessDialog != null) {
            dismissPayResultDialog();
        }
        paySuccessDialog = new ConfirmDialog(context, "提示", "支付成功", null, "确定", null, confirmListener);
        paySuccessDialog.show();
        // Applied after show, which still blocks back-key cancel for the rest of this dialog's
        // life.
        paySuccessDialog.setCancelable(false);
        paySuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissPayResultDialog();
            }
        });
        return paySuccessDialog;
    }

    public boolean isShowPayResultDialog() {
        if (paySuccessDialog == null) {
            return false;
        }
        return paySuccessDialog.isShowing();
    }

    /**
     * Nulls paySuccessDialog whether or not the dialog was still open.
     */
    public void dismissPayResultDialog() {
        if (paySuccessDialog != null) {
            paySuccessDialog.dismiss();
        }
        paySuccessDialog = null;
    }

    /**
     * The show method for the agreement slot. No dismiss listener is set, so after the user closes
     * it the slot still holds the instance until the next call here or dismissAgreementDialog.
     */
    public void agreementDialog(Context context, UserInfo userInfo, AgreementInfo info, ActionCallBack callBack) {
        if (agreementDialog != null) {
            dismissAgreementDialog();
        }
        agreementDialog = new AgreementDialog(context, userInfo, info, callBack);
        agreementDialog.show();
    }

    /**
     * Reads the held instance's isShowing, so it is false once the user has closed the dialog,
     * even though the slot is not yet null.
     */
    public boolean isShowAgreementDialog() {
        if (agreementDialog == null) {
            return false;
        }
        return agreementDialog.isShowing();
    }

    public void dismissAgreementDialog() {
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        agreementDialog = null;
    }

    /**
     * Replace pattern with no dismiss listener; the slot is cleared only by dismissGetPhotoDialog,
     * realseDialog, or the next call here.
     */
    public void showGetPhotoDialog(Context context, GetPhotoDialog.SelectPhoto callBack) {
        if (getPhotoDialog != null) {
            dismissGetPhotoDialog();
        }
        getPhotoDialog = new GetPhotoDialog(context, callBack);
        getPhotoDialog.show();
    }

    public boolean isShowGetPhotoDialog() {
        if (getPhotoDialog == null) {
            return false;
        }
        return getPhotoDialog.isShowing();
    }

    /**
     * Also reached from realseDialog.
     */
    public void dismissGetPhotoDialog() {
        if (getPhotoDialog != null) {
            getPhotoDialog.dismiss();
        }
        getPhotoDialog = null;
    }

    /**
     * Reuse pattern: while a SingleChoiceDialog is held, text and listener from later calls are
     * ignored and the old dialog is shown again.
     */
    public void showSingleChoiceDialog(Context context, String text, View.OnClickListener listener) {
        if (singleChoiceDialog == null) {
            singleChoiceDialog = new SingleChoiceDialog(context, text, listener);
        }
        // Any dismissal of the held dialog runs dismissSingleChoiceDialog, which nulls the slot so
        // the next call builds a dialog from its own text.
        singleChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissSingleChoiceDialog();
            }
        });
        singleChoiceDialog.show();
    }

    public boolean isShowSingleChoiceDialog() {
        if (singleChoiceDialog == null) {
            return false;
        }
        return singleChoiceDialog.isShowing();
    }

    /**
     * Dismisses only while showing and always clears the slot, matching the other reuse-pattern
     * dismiss methods.
     */
    public void dismissSingleChoiceDialog() {
        if (singleChoiceDialog != null && singleChoiceDialog.isShowing()) {
            singleChoiceDialog.dismiss();
        }
        singleChoiceDialog = null;
    }

    /**
     * Back-key cancel is turned off here whatever isCancel says; isCancel only goes to the
     * TwoButtonDialog constructor along with both listeners.
     */
    public void showTwoButtonDialog(Context context, String message, boolean isCancel, View.OnClickListener confirmListener, View.OnClickListener negativeListener) {
        if (twoButtonDialog != null) {
            dismissTwoButtonDialog();
        }
        twoButtonDialog = new TwoButtonDialog(context, message, isCancel, confirmListener, negativeListener);
        twoButtonDialog.setCancelable(false);
        twoButtonDialog.show();
        // Attached after show, with no identity check; any close of this dialog clears
        // twoButtonDialog.
        twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissTwoButtonDialog();
            }
        });
    }

    /**
     * Not among the dialogs isShowAllDialog checks.
     */
    public boolean isShowTwoButtonDialog() {
        if (twoButtonDialog == null) {
            return false;
        }
        return twoButtonDialog.isShowing();
    }

    public void dismissTwoButtonDialog() {
        if (twoButtonDialog != null) {
            twoButtonDialog.dismiss();
        }
        twoButtonDialog = null;
    }

    /**
     * Replace pattern with no dismiss listener; a toast dialog that closes itself stays in the
     * slot until the next call or a dismiss.
     */
    public void showToastDialog(Context context, String info) {
        if (toastDialog != null) {
            dismissToastDialog();
        }
        toastDialog = new ToastDialog(context, info);
        toastDialog.show();
    }

    public boolean isShowToastDialog() {
        if (toastDialog == null) {
            return false;
        }
        return toastDialog.isShowing();
    }

    public void dismissToastDialog() {
        if (toastDialog != null) {
            toastDialog.dismiss();
        }
        toastDialog = null;
    }

    /**
     * Same shape as the toast dialog: the old tip is dismissed, and the new one is shown without a
     * dismiss listener.
     */
    public void showTipDialog(Context context, String info) {
        if (tipDialog != null) {
            dismissTipDialog();
        }
        tipDialog = new TipDialog(context, info);
        tipDialog.show();
    }

    public boolean isShowTipDialog() {
        if (tipDialog == null) {
            return false;
        }
        return tipDialog.isShowing();
    }

    public void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        tipDialog = null;
    }

    /**
     * Two overloads share selectBottomSheetDialog; the second adds isPhoto. Neither sets a dismiss
     * listener. realseDialog and isShowAllDialog do not cover this slot, so only
     * dismissBottomSheetDialog or a later show clears it.
     */
    public void showBottomSheetDialog(Context context, boolean isPay, SelectBottomSheetDialog.SelectPhoto callBack) {
        if (selectBottomSheetDialog != null) {
            dismissBottomSheetDialog();
        }
        selectBottomSheetDialog = new SelectBottomSheetDialog(context, isPay, callBack);
        selectBottomSheetDialog.show();
    }

    /**
     * Same replace step as the three-argument overload, with isPhoto passed through.
     */
    public void showBottomSheetDialog(Context context, boolean isPay, SelectBottomSheetDialog.SelectPhoto callBack, boolean isPhoto) {
        if (selectBottomSheetDialog != null) {
            dismissBottomSheetDialog();
        }
        selectBottomSheetDialog = new SelectBottomSheetDialog(context, isPay, callBack, isPhoto);
        selectBottomSheetDialog.show();
    }

    public boolean isShowBottomSheetDialog() {
        if (selectBottomSheetDialog == null) {
            return false;
        }
        return selectBottomSheetDialog.isShowing();
    }

    public void dismissBottomSheetDialog() {
        if (selectBottomSheetDialog != null) {
            selectBottomSheetDialog.dismiss();
        }
        selectBottomSheetDialog = null;
    }

    /**
     * Replace pattern with no dismiss listener. Not covered by isShowAllDialog, but closed by
     * realseDialog.
     */
    public void showCallbackDialog(Context context, ActionCallBack callBack) {
        if (callbackDialog != null) {
            dismissCallbackDialog();
        }
        callbackDialog = new CallbackDialog(context, callBack);
        callbackDialog.show();
    }

    public boolean isShowCallbackDialog() {
        if (callbackDialog == null) {
            return false;
        }
        return callbackDialog.isShowing();
    }

    public void dismissCallbackDialog() {
        if (callbackDialog != null) {
            callbackDialog.dismiss();
        }
        callbackDialog = null;
    }

    /**
     * The click listener handed to GiftDetailDialog dismisses through the manager, so that click
     * both closes the dialog and clears promptDialog. Other ways of closing leave the slot held,
     * since no dismiss listener is set.
     */
    public void showGiftDetailDialog(Context context, String text, String code) {
        if (promptDialog != null) {
            dismissGiftDetailDialog();
        }
        promptDialog = new GiftDetailDialog(context, text, code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGiftDetailDialog();
            }
        });
        promptDialog.show();
    }

    public boolean isShowGiftDetailDialog() {
        if (promptDialog == null) {
            return false;
        }
        return promptDialog.isShowing();
    }

    public void dismissGiftDetailDialog() {
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
        promptDialog = null;
    }

    /**
     * Stored in infoDialog; message and flag are passed to DownloadNoticeDialog unchanged.
     */
    public void showDownloadNoticeDialog(Context context, String message,String flag) {
        if (infoDialog != null) {
            dismissDownloadDialog();
        }
        infoDialog = new DownloadNoticeDialog(context, message,flag);
        infoDialog.show();
    }

    public boolean isShowDownloadDialog() {
        if (infoDialog == null) {
            return false;
        }
        return infoDialog.isShowing();
    }

    public void dismissDownloadDialog() {
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        infoDialog = null;
    }

    /**
     * Replace pattern: name, price and callBack go into the new PickDialog, with no dismiss
     * listener.
     */
    public void showPickDialog(Context context, String name, String price, ActionCallBack callBack) {
        if (pickDialog != null) {
            dismissPickDialog();
        }
        pickDialog = new PickDialog(context, name, price, callBack);
        pickDialog.show();
    }

    public boolean isShowPickDialog() {
        if (pickDialog == null) {
            return false;
        }
        return pickDialog.isShowing();
    }

    public void dismissPickDialog() {
        if (pickDialog != null) {
            pickDialog.dismiss();
        }
        pickDialog = null;
    }

    /**
     * Replace pattern with no dismiss listener; the callBack is held only by the dialog.
     */
    public void showPhotoDialog(Context context, ActionCallBack callBack) {
        if (photoDialog != null) {
            dismissPhotoDialog();
        }
        photoDialog = new PhotoDialog(context, callBack);
        photoDialog.show();
    }

    public boolean isShowPhotoDialog() {
        if (photoDialog == null) {
            return false;
        }
        return photoDialog.isShowing();
    }

    public void dismissPhotoDialog() {
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        photoDialog = null;
    }

    /**
     * Here the caller's confirmListener takes the button instead of the self-dismiss used by the
     * other overload. The dialog is cancelable, and cancelling still clears the slot through the
     * dismiss listener.
     */
    public void showCopySuccessDialog(Context context, String content, View.OnClickListener confirmListener) {
        if (copySuccessDialog != null) {
            dismissCopySuccessDialog();
        }
        copySuccessDialog = new MessageDialog(context, "复制成功", content, confirmListener);
        copySuccessDialog.setCancelable(true);
        copySuccessDialog.show();
        copySuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissCopySuccessDialog();
            }
        });
    }

    /**
     * Here the button dismisses through the manager, so dismissCopySuccessDialog runs twice on a
     * click: first from the button, which closes and nulls, then from the dismiss listener, which
     * finds null and does nothing.
     */
    public void showCopySuccessDialog(Context context, String content) {
        if (copySuccessDialog != null) {
            dismissCopySuccessDialog();
        }
        copySuccessDialog = new MessageDialog(context, "复制成功", content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCopySuccessDialog();
            }
        });
        copySuccessDialog.setCancelable(true);
        copySuccessDialog.show();
        copySuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissCopySuccessDialog();
            }
        });
    }

    public boolean isShowCopySuccessDialog() {
        if (copySuccessDialog == null) {
            return false;
        }
        return copySuccessDialog.isShowing();
    }

    /**
     * Shared by both overloads and by realseDialog.
     */
    public void dismissCopySuccessDialog() {
        if (copySuccessDialog != null) {
            copySuccessDialog.dismiss();
        }
        copySuccessDialog = null;
    }

    /**
     * Fixed title and rule text; the button dismisses through the manager, and cancelling is
     * allowed and also clears the slot.
     */
    public void showDeductionRuleDialog(Context context) {
        if (deductionRuleDialog != null) {
            dismissDeductionRuleDialog();
        }
        deductionRuleDialog = new MessageDialog(context, "扣币规则",
                "混合支付时扣币规则\n先扣减平台币余额，再扣减专属币余额",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDeductionRuleDialog();
                    }
                });
        deductionRuleDialog.setCancelable(true);
        deductionRuleDialog.show();
        deductionRuleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissDeductionRuleDialog();
            }
        });
    }

    /**
     * Not among the dialogs isShowAllDialog checks.
     */
    public boolean isShowDeductionRuleDialog() {
        if (deductionRuleDialog == null) {
            return false;
        }
        return deductionRuleDialog.isShowing();
    }

    public void dismissDeductionRuleDialog() {
        if (deductionRuleDialog != null) {
            deductionRuleDialog.dismiss();
        }
        deductionRuleDialog = null;
    }

    /**
     * DescriptionDialog gets only a click listener that dismisses through the manager; the dialog
     * supplies its own content.
     */
    public void showConfirmTipDialog(Context context) {
        if (confirmTipDialog != null) {
            dismissConfirmTipDialog();
        }
        confirmTipDialog = new DescriptionDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmTipDialog();
            }
        });
        confirmTipDialog.setCancelable(true);
        confirmTipDialog.show();
        confirmTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissConfirmTipDialog();
            }
        });
    }

    public boolean isShowConfirmTipDialog() {
        if (confirmTipDialog == null) {
            return false;
        }
        return confirmTipDialog.isShowing();
    }

    /**
     * Runs from the button, from the dismiss listener and from realseDialog; only the first run
     * finds a dialog.
     */
    public void dismissConfirmTipDialog() {
        if (confirmTipDialog != null) {
            confirmTipDialog.dismiss();
        }
        confirmTipDialog = null;
    }

    /**
     * Calls one dismiss method per slot, so each listed dialog is closed and its slot nulled; the
     * deduction rule dialog is listed twice, and the second call finds null. dismissTwoLineDialog
     * and dismissBottomSheetDialog are not called, so those slots keep their dialogs.
     */
    public void realseDialog() {
        // This dismiss has no catch, so an exception thrown here stops the sweep before any later
        // slot is closed.
        dismissProgressDialog();
        dismissPlainDialog();
        dismissTwoButtonDialog();
        dismissHotUpdataDialog();
        dismissEditDialog();
        dismissSingleChoiceDialog();
        dismissHintDialog();
        dismissSelectDialog();
        dismissPayDialog();
        dismissBasicDialog();
        dismissUserNameDialog();
        dismissInputDialog();
        dismissTipDialog();
        dismissToastDialog();
        dismissAgreementDialog();
        dismissWaitDialog();
        dismissVerifyDialog();
        dismissActionSheetDialog();
        dismissPromptInfoDialog();
        dismissPickDialog();
        dismissPhotoDialog();
        dismissImageDialog();
        dismissUserInfoDialog();
        dismissLoadingDialog();
        dismissSelectDataDialog();
        dismissSelectAddressDialog();
        dismissMsgInputDialog();
        dismissNoticeDialog();
        dismissVoucherDialog();
        dismissPopupDialog();
        dismissExitPayDialog();
        dismissExitPayConfirmDialog();
        dismissPayResultDialog();
        dismissRechargeResultDialog();
        dismissDeductionRuleDialog();
        dismissConfirmTipDialog();
        dismissCopySuccessDialog();
        dismissDeductionRuleDialog();
        dismissPayOrderDialog();
        dismissActionDialog();
        dismissGetPhotoDialog();
        dismissLogoutConfirmDialog();
        dismissCallbackDialog();
        dismissDownloadDialog();
        dismissGiftDetailDialog();
    }

    /**
     * Returns true at the first dialog in its list that is showing. The progress, update,
     * two-button, logout confirm, copy success, deduction rule, callback, two-line, bottom sheet
     * and plain dialogs are not in the list, so any of them showing alone still gives false.
     */
    public boolean isShowAllDialog() {
        if (isShowVerifyDialog()) {
            return true;
        }
        if (isShowActionSheetDialog()) {
            return true;
        }
        if (isShowEditDialog()) {
            return true;
        }
        if (isShowWaitDialog()) {
            return true;
        }
        if (isShowSingleChoiceDialog()) {
            return true;
        }
        if (isShowHintDialog()) {
            return true;
        }
        if (isShowPayDialog()) {
            return true;
        }
        if (isShowSelectDialog()) {
            return true;
        }
        if (isShowPromptInfoDialog()) {
            return true;
        }
        if (isShowBasicDialog()) {
            return true;
        }
        if (isShowUserNameDialog()) {
            return true;
        }
        if (isShowInputDialog()) {
            return true;
        }
        if (isShowUserInfoDialog()) {
            return true;
        }
        if (isShowPickDialog()) {
            return true;
        }
        if (isShowPhotoDialog()) {
            return true;
        }
        if (isShowImageDialog()) {
            return true;
        }
        if (isShowLoadingDialog()) {
            return true;
        }
        if (isShowSelectDataDialog()) {
            return true;
        }
        if (isShowMsgInputDialog()) {
            return true;
        }
        if (isShowTipDialog()) {
            return true;
        }
        if (isShowToastDialog()) {
            return true;
        }
        if (isShowAgreementDialog()) {
            return true;
        }
        if (isShowSelectAddressDialog()) {
            return true;
        }
        if (isShowVoucherDialog()) {
            return true;
        }
        if (isShowPopupDialog()) {
            return true;
        }
        if (isShowExitPayDialog()) {
            return true;
        }
        if (isShowExitPayConfirmDialog()) {
            return true;
        }
        if (isShowPayResultDialog()) {
            return true;
        }
        if (isShowRechargeResultDialog()) {
            return true;
        }
        if (isShowPayOrDialog()) {
            return true;
        }
        if (isShowActionDialog()) {
            return true;
        }
        if (isShowGetPhotoDialog()) {
            return true;
        }
        if (isShowConfirmTipDialog()) {
            return true;
        }
        if (isShowDownloadDialog()) {
            return true;
        }
        if (isShowGiftDetailDialog()) {
            return true;
        }
        return false;
    }

    /**
     * Replace pattern for a dialog built only from the context; any dismissal clears selectDialog.
     */
    public SelectDialog showSelectDialog(Context context) {
        if (selectDialog != null) {
            dismissSelectDialog();
        }
        selectDialog = new SelectDialog(context);
        selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissSelectDialog();
            }
        });
        selectDialog.show();
        return selectDialog;
    }

    public boolean isShowSelectDialog() {
        if (selectDialog == null) {
            return false;
        }
        return selectDialog.isShowing();
    }

    public void dismissSelectDialog() {
        if (selectDialog != null) {
            selectDialog.dismiss();
        }
        selectDialog = null;
    }

    /**
     * Replace pattern: title and content go to PromptInfoDialog, and any dismissal clears the
     * slot.
     */
    public PromptInfoDialog showPromptInfoDialog(Context context, String title, String content) {
        if (promptInfoDialog != null) {
            dismissPromptInfoDialog();
        }
        promptInfoDialog = new PromptInfoDialog(context, title, content);
        promptInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissPromptInfoDialog();
            }
        });
        promptInfoDialog.show();
        return promptInfoDialog;
    }

    public boolean isShowPromptInfoDialog() {
        if (promptInfoDialog == null) {
            return false;
        }
        return promptInfoDialog.isShowing();
    }

    public void dismissPromptInfoDialog() {
        if (promptInfoDialog != null) {
            promptInfoDialog.dismiss();
        }
        promptInfoDialog = null;
    }

    /**
     * Replace pattern: title and content go to EditDialog; callers that need the live dialog later
     * can use getShowingEditDialog.
     */
    public EditDialog showEditDialog(Context context, String title, String content) {
        if (editDialog != null) {
            dismissEditDialog();
        }
        editDialog = new EditDialog(context, title, content);
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissEditDialog();
            }
        });
        editDialog.show();
        return editDialog;
    }

    /**
     * 返回正在显示的EditDialog，未显示时返回null
     */
    public EditDialog getShowingEditDialog() {
        // Goes through isShowEditDialog, so a held instance that has already closed also yields
        // null.
        if (isShowEditDialog()) {
            return editDialog;
        }
        return null;
    }

    public boolean isShowEditDialog() {
        if (editDialog == null) {
            return false;
        }
        return editDialog.isShowing();
    }

    /**
     * Also reached from the dialog's own dismiss listener, making a second call harmless.
     */
    public void dismissEditDialog() {
        if (editDialog != null) {
            editDialog.dismiss();
        }
        editDialog = null;
    }

    /**
     * Context-only replace pattern; any dismissal clears waitDialog.
     */
    public WaitDialog showWaitDialog(Context context) {
        if (waitDialog != null) {
            dismissWaitDialog();
        }
        waitDialog = new WaitDialog(context);
        waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissWaitDialog();
            }
        });
        waitDialog.show();
        return waitDialog;
    }

    public boolean isShowWaitDialog() {
        if (waitDialog == null) {
            return false;
        }
        return waitDialog.isShowing();
    }

    public void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }

    /**
     * Same context-only replace pattern for HintDialog.
     */
    public HintDialog showHintDialog(Context context) {
        if (hintDialog != null) {
            dismissHintDialog();
        }
        hintDialog = new HintDialog(context);
        hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissHintDialog();
            }
        });
        hintDialog.show();
        return hintDialog;
    }

    public boolean isShowHintDialog() {
        if (hintDialog == null) {
            return false;
        }
        return hintDialog.isShowing();
    }

    public void dismissHintDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        hintDialog = null;
    }

    /**
     * Stored in basicDialog and handled by the Basic-named methods, though the slot holds a
     * BankDialog.
     */
    public BankDialog showBasicDialog(Context context) {
        if (basicDialog != null) {
            dismissBasicDialog();
        }
        basicDialog = new BankDialog(context);
        basicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissBasicDialog();
            }
        });
        basicDialog.show();
        return basicDialog;
    }

    public boolean isShowBasicDialog() {
        if (basicDialog == null) {
            return false;
        }
        return basicDialog.isShowing();
    }

    public void dismissBasicDialog() {
        if (basicDialog != null) {
            basicDialog.dismiss();
        }
        basicDialog = null;
    }

    /**
     * The label and message strings go to the new InputDialog; the manager keeps no copy of them.
     */
    public InputDialog showInputDialog(Context context, String lable, String message) {
        if (inputDialog != null) {
            dismissInputDialog();
        }
        inputDialog = new InputDialog(context, lable, message);
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissInputDialog();
            }
        });
        inputDialog.show();
        return inputDialog;
    }

    public boolean isShowInputDialog() {
        if (inputDialog == null) {
            return false;
        }
        return inputDialog.isShowing();
    }

    public void dismissInputDialog() {
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
        inputDialog = null;
    }

    /**
     * The Loading-named methods act on loadingDialog, which holds a LoadingDialog2; the separate
     * LoadingDialog class lives in actionDialog.
     */
    public void showLoadingDialog(Context context) {
        if (loadingDialog != null) {
            dismissLoadingDialog();
        }
        loadingDialog = new LoadingDialog2(context);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissLoadingDialog();
            }
        });
        loadingDialog.show();
    }

    public boolean isShowLoadingDialog() {
        if (loadingDialog == null) {
            return false;
        }
        return loadingDialog.isShowing();
    }

    /**
     * Included in both realseDialog and isShowAllDialog.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * The Plain-named methods act on plainDialog, which holds a VoucherSelectDialog. It is swept
     * by realseDialog but not checked by isShowAllDialog.
     */
    public VoucherSelectDialog showPlainDialog(Context context) {
        if (plainDialog != null) {
            dismissPlainDialog();
        }
        plainDialog = new VoucherSelectDialog(context);
        plainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissPlainDialog();
            }
        });
        plainDialog.show();
        return plainDialog;
    }

    public boolean isShowPlainDialog() {
        if (plainDialog == null) {
            return false;
        }
        return plainDialog.isShowing();
    }

    public void dismissPlainDialog() {
        if (plainDialog != null) {
            plainDialog.dismiss();
        }
        plainDialog = null;
    }

    /**
     * The Popup-named methods act on popupDialog, which holds an ExitGameDialog.
     */
    public ExitGameDialog showPopupDialog(Context context) {
        if (popupDialog != null) {
            dismissPopupDialog();
        }
        popupDialog = new ExitGameDialog(context);
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissPopupDialog();
            }
        });
        popupDialog.show();
        return popupDialog;
    }

    public boolean isShowPopupDialog() {
        if (popupDialog == null) {
            return false;
        }
        return popupDialog.isShowing();
    }

    public void dismissPopupDialog() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        popupDialog = null;
    }

    /**
     * Reuse pattern: while a LoadingDialog is held in actionDialog, callBack from later calls is
     * ignored and the old dialog is shown again.
     */
    public LoadingDialog showActionDialog(Context context, ActionCallBack callBack) {
        if (actionDialog == null) {
            actionDialog = new LoadingDialog(context, callBack);
        }
        actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissActionDialog();
            }
        });
        actionDialog.show();
        return actionDialog;
    }

    public boolean isShowActionDialog() {
        if (actionDialog == null) {
            return false;
        }
        return actionDialog.isShowing();
    }

    /**
     * Dismisses only while showing and always clears the slot, so the next showActionDialog builds
     * a dialog with its own callBack.
     */
    public void dismissActionDialog() {
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        actionDialog = null;
    }

    /**
     * Replace pattern for a single-button dialog. Its confirm click first reports to the caller's
     * callBack and then dismisses through the manager.
     */
    public ConfirmDialog showRechargeResultDialog(Context context, ActionCallBack callBack) {
        if (rechargeResultDialog != null) {
            dismissRechargeResultDialog();
        }
        rechargeResultDialog = new ConfirmDialog(context, "充值结果", "交易确认中，请结束本次支付", null, "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports 1 with an empty string before closing. callBack is used only here, so a
                // null callBack throws on this click rather than when the dialog is built.
                callBack.onActionResult(1, "");
                dismissRechargeResultDialog();
            }
        });
        // Shows only for an Activity that is not finishing. For any other context the dialog is
        // still created and kept in rechargeResultDialog, but never shown.
        if (context instanceof Activity) {
            Activity context1 = (Activity) context;
            if (!context1.isFinishing() && !rechargeResultDialog.isShowing()) {
                rechargeResultDialog.show();
            }
        }
        // Attached even when the Activity check skipped show, so the slot is also cleared if the
        // held dialog is later closed some other way.
        rechargeResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissRechargeResultDialog();
            }
        });
        return rechargeResultDialog;
    }

    public boolean isShowRechargeResultDialog() {
        if (rechargeResultDialog == null) {
            return false;
        }
        return rechargeResultDialog.isShowing();
    }

    /**
     * As with the voucher dialog, an exception from dismiss is swallowed, and finally still nulls
     * rechargeResultDialog after the early return.
     */
    public void dismissRechargeResultDialog() {
        try {
            if (rechargeResultDialog != null) {
                rechargeResultDialog.dismiss();
            }
        } catch (Exception e) {
            return;
        } finally {
            rechargeResultDialog = null;
        }
    }
}
