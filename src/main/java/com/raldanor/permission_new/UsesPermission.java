/*
 * Runs one runtime-permission session for a fixed list. request asks for ordinary permissions
 * through a headless PermissionFragment, then goes through overlay and write-settings one at a
 * time via settings screens. After each round, evaluate sorts what is still missing into
 * re-askable and forbidden and shows a dialog built from onTips. Accepting starts another round or
 * opens the app's settings page; cancelling ends the session. finish reports through the
 * overridable hooks. The fragment's owner field and mPending let the fragment's result callbacks
 * resume the flow.
 */
package com.raldanor.permission_new;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.raldanor.permission_new.permissions.Permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 运行时权限申请。run() 之后按顺序回调：
 * 有被拒绝的权限时先用 onTips 的文字提示（返回 null 不提示），可再次申请；永久拒绝的可去设置页开启；
 * 结束时全部通过回调 onTrue，否则回调 onFalse，最后回调 onComplete。
 * onComplete 的五个列表：已授予、被拒绝（还可再申请）、被永久拒绝、失败（前两者加未在清单中声明的）、未在清单中声明的。
 * 悬浮窗、修改系统设置两项通过系统设置页授予。结果由挂在界面上的无界面 Fragment 接收。
 */
public class UsesPermission {
    private static final String FRAGMENT_TAG = "pud_uses_permission";
    /**
     * The two request codes let the fragment tell permission results from returns of settings
     * screens; any other code is ignored.
     */
    private static final int REQUEST_PERMISSIONS = 9527;
    private static final int REQUEST_SETTINGS = 9528;

    private final Activity mActivity;
    private final Context mContext;
    /**
     * Copied into a new list, so later changes to the caller's array do not reach it. Duplicates
     * are kept.
     */
    private final List<String> mPermissions;
    /**
     * 第几轮申请（提示后再申请一次加 1）
     */
    private int mIndex;
    /**
     * Special permissions still to be sent to their settings screen in this round. request fills
     * it and nextSpecial takes from the front.
     */
    private final ArrayList<String> mPending = new ArrayList<>();

    public UsesPermission(Activity activity, Context context, String... permissions) {
        this.mActivity = activity;
        this.mContext = context == null ? activity.getApplicationContext() : context;
        this.mPermissions = new ArrayList<>(Arrays.asList(permissions));
    }

    /**
     * 1 中文 2 英文 3 韩文，取自系统语言
     */
    public int getLanguage() {
        // Any language other than zh or ko, such as ja, yields English.
        String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            return Permission.LANGUAGE_CHINESE;
        }
        return "ko".equals(language) ? Permission.LANGUAGE_KOREAN : Permission.LANGUAGE_ENGLISH;
    }

    public void run() {
        // The round counter restarts, so onTips sees 0 for the first prompt of each run.
        mIndex = 0;
        request();
    }

    protected void onTrue(ArrayList<String> permissions) {
    }

    /**
     * Receives the rejected, forbidden and undeclared lists, in that order.
     */
    protected void onFalse(ArrayList<String> permissions, ArrayList<String> forBiddenPermissions, ArrayList<String> undist) {
    }

    /**
     * Called last in every finished session, after onTrue or onFalse.
     */
    protected void onComplete(ArrayList<String> success, ArrayList<String> deny, ArrayList<String> denyNeverTips,
                              ArrayList<String> failure, ArrayList<String> undist) {
    }

    /**
     * 拒绝后给用户的提示文字，返回 null 不提示直接结束
     */
    protected String onTips(int requestCode, ArrayList<String> rationale, boolean isForBidden) {
        String names = join(rationale);
        if (getLanguage() == Permission.LANGUAGE_KOREAN) {
            return isForBidden ? "권한（" + names + "）이 거부되었습니다. 설정에서 허용해 주세요" : "권한（" + names + "）이 필요합니다. 다시 신청하시겠습니까?";
        }
        if (getLanguage() == Permission.LANGUAGE_ENGLISH) {
            return isForBidden ? "Permission (" + names + ") is denied, please enable it in settings" : "Permission (" + names + ") is required, request again?";
        }
        return isForBidden ? "权限（" + names + "）已被禁止，请到设置中开启" : "需要权限（" + names + "）才能正常使用，是否重新申请？";
    }

    /**
     * 用户在提示上取消时的提示文字（Toast），返回 null 不提示
     */
    protected String onCancelTips(int requestCode, ArrayList<String> rationale, boolean isCustomForBiddenTips) {
        if (getLanguage() == Permission.LANGUAGE_KOREAN) {
            return "권한（" + join(rationale) + "）신청이 취소되었습니다";
        }
        if (getLanguage() == Permission.LANGUAGE_ENGLISH) {
            return "Permission (" + join(rationale) + ") request cancelled";
        }
        return "已取消申请权限（" + join(rationale) + "）";
    }

    private String join(ArrayList<String> permissions) {
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            // Each permission is translated by Permission.queryName for the current language and
            // joined by commas without spaces.
            builder.append(Permission.queryName(permission, getLanguage()));
        }
        return builder.toString();
    }

    private static boolean isSpecial(String permission) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission) || Manifest.permission.WRITE_SETTINGS.equals(permission);
    }

    private boolean isGranted(String permission) {
        // Before Android M, permissions are granted at install time, so every permission counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            // checkSelfPermission does not report overlay and write-settings access, so the
            // dedicated Settings queries are used.
            return Settings.canDrawOverlays(mContext);
        }
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(mContext);
        }
        return mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private ArrayList<String> undeclared() {
        List<String> declared = new ArrayList<>();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                // If the package lookup fails or declares nothing, every requested permission
                // counts as undeclared.
                declared = Arrays.asList(info.requestedPermissions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> list = new ArrayList<>();
        for (String permission : mPermissions) {
            // Undeclared permissions are never requested and are reported separately at the end.
            if (!declared.contains(permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * 申请清单中声明了、还没授予的权限；普通权限一次申请，悬浮窗等逐个打开设置页
     */
    private void request() {
        ArrayList<String> undeclared = undeclared();
        ArrayList<String> normal = new ArrayList<>();
        mPending.clear();
        for (String permission : mPermissions) {
            // Skipping undeclared and already granted permissions means a later round asks only
            // for what is still missing.
            if (undeclared.contains(permission) || isGranted(permission)) {
                continue;
            }
            if (isSpecial(permission)) {
                mPending.add(permission);
            } else {
                normal.add(permission);
            }
        }
        if (normal.isEmpty() && mPending.isEmpty()) {
            // With nothing to ask, for example when everything is already granted, results are
            // reported at once, inside run.
            finish();
            return;
        }
        PermissionFragment fragment = fragment();
        if (!normal.isEmpty()) {
            // Ordinary permissions go out in one system request first. Its result callback then
            // starts the special ones through nextSpecial.
            fragment.requestPermissions(normal.toArray(new String[0]), REQUEST_PERMISSIONS);
        } else {
            nextSpecial(fragment);
        }
    }

    private PermissionFragment fragment() {
        FragmentManager manager = mActivity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // executePendingTransactions attaches the fragment immediately, so it can start a
            // request in the same call. An existing fragment under the tag is reused instead.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        // Pointed at this instance on each use, so results go to the latest UsesPermission working
        // with this activity.
        fragment.owner = this;
        return fragment;
    }

    private void nextSpecial(PermissionFragment fragment) {
        if (mPending.isEmpty()) {
            evaluate();
            return;
        }
        // Removed before launching, so the next return from settings moves on to the following
        // permission.
        String permission = mPending.remove(0);
        String action = Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_MANAGE_WRITE_SETTINGS;
        try {
            fragment.startActivityForResult(new Intent(action, Uri.parse("package:" + mContext.getPackageName())), REQUEST_SETTINGS);
        } catch (Exception e) {
            // If the settings intent cannot be started, this permission is skipped and left for
            // evaluate to find as still missing.
            nextSpecial(fragment);
        }
    }

    /**
     * 一轮申请结束：有拒绝的按 onTips 提示，否则结束
     */
    private void evaluate() {
        final ArrayList<String> rejected = new ArrayList<>();
        final ArrayList<String> forbidden = new ArrayList<>();
        split(rejected, forbidden);
        // Re-askable permissions are prompted first. Forbidden ones get a prompt only when none
        // are re-askable.
        if (!rejected.isEmpty()) {
            showTips(rejected, false);
        } else if (!forbidden.isEmpty()) {
            showTips(forbidden, true);
        } else {
            finish();
        }
    }

    private void split(ArrayList<String> rejected, ArrayList<String> forbidden) {
        ArrayList<String> undeclared = undeclared();
        for (String permission : mPermissions) {
            if (undeclared.contains(permission) || isGranted(permission)) {
                continue;
            }
            // Special permissions always count as re-askable. A denied ordinary permission with no
            // rationale to show is treated as permanently denied.
            if (isSpecial(permission) || mActivity.shouldShowRequestPermissionRationale(permission)) {
                rejected.add(permission);
            } else {
                forbidden.add(permission);
            }
        }
    }

    private void showTips(final ArrayList<String> permissions, final boolean isForbidden) {
        String tips = onTips(mIndex, permissions, isForbidden);
        // A null tip, or an activity already finishing, ends the session without a dialog.
        if (tips == null || mActivity.isFinishing()) {
            finish();
            return;
        }
        boolean korean = getLanguage() == Permission.LANGUAGE_KOREAN;
        boolean english = getLanguage() == Permission.LANGUAGE_ENGLISH;
        new AlertDialog.Builder(mActivity)
                .setMessage(tips)
                .setCancelable(false)
                .setPositiveButton(isForbidden ? (korean ? "설정" : english ? "Settings" : "去设置") : (korean ? "신청" : english ? "Request" : "申请"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The round counter rises before either path, so the next onTips call gets
                        // the new round number.
                        mIndex++;
                        if (isForbidden) {
                            // The app's details page returns with REQUEST_SETTINGS, and
                            // onActivityResult then runs evaluate again, because nothing is
                            // pending.
                            fragment().startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + mContext.getPackageName())), REQUEST_SETTINGS);
                        } else {
                            // A new round collects what is still missing and asks again.
                            request();
                        }
                    }
                })
                .setNegativeButton(korean ? "취소" : english ? "Cancel" : "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String cancelTips = onCancelTips(mIndex, permissions, isForbidden);
                        if (cancelTips != null) {
                            Toast.makeText(mContext, cancelTips, Toast.LENGTH_SHORT).show();
                        }
                        // Cancel ends the session with the current state, after the optional
                        // Toast.
                        finish();
                    }
                })
                .show();
    }

    private void finish() {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> rejected = new ArrayList<>();
        ArrayList<String> forbidden = new ArrayList<>();
        ArrayList<String> undeclared = undeclared();
        for (String permission : mPermissions) {
            // Only permissions that are both declared and granted count as granted; undeclared
            // ones never do, even before Android M.
            if (!undeclared.contains(permission) && isGranted(permission)) {
                granted.add(permission);
            }
        }
        // States are read again from the system rather than kept from earlier rounds, so changes
        // made in settings are reflected.
        split(rejected, forbidden);
        ArrayList<String> failure = new ArrayList<>(rejected);
        failure.addAll(forbidden);
        failure.addAll(undeclared);
        // onTrue is reached only when failure is empty; onComplete follows in both cases.
        if (failure.isEmpty()) {
            onTrue(granted);
        } else {
            onFalse(rejected, forbidden, undeclared);
        }
        onComplete(granted, rejected, forbidden, failure, undeclared);
    }

    /**
     * 接收申请结果的无界面 Fragment
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Set by fragment() on each use; until then it is null and results are ignored.
         */
        UsesPermission owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The grant results themselves are ignored, since states are read again later. This
            // callback only moves on to the special permissions.
            if (owner != null && requestCode == REQUEST_PERMISSIONS) {
                owner.nextSpecial(this);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (owner == null || requestCode != REQUEST_SETTINGS) {
                return;
            }
            // Special-permission screens and the details page both return with REQUEST_SETTINGS.
            // An empty pending list means the round is over and is evaluated again.
            if (owner.mPending.isEmpty()) {
                owner.evaluate();
            } else {
                owner.nextSpecial(this);
            }
        }
    }
}
