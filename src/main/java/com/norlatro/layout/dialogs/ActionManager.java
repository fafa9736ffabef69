/*
 * Keeps at most one live instance of each kind of background task and starts or cancels them on
 * request. Every start method cancels and drops any task already in that slot before creating a
 * new one bound to the given Context and launching it, so a second start replaces the first rather
 * than running alongside it. Stop methods cancel through the task's own cancel call and null the
 * slot even when it was already empty. The single ActionManager is created lazily by getInstance.
 */
package com.norlatro.layout.dialogs;

import android.content.Context;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.task.AuthActionTask;
import com.norlatro.layout.task.NoticeLoader;
import com.norlatro.layout.task.PayActionTask;
import com.norlatro.layout.task.RealNameRefresher;
import com.norlatro.layout.report.DialogActionTask;
import com.norlatro.layout.servicecenter.PromptActionTask;

public class ActionManager {
    private AuthActionTask authTask;
    private DialogActionTask dialogTask;
    /**
     * Slot filled by startLogoutTask and cleared by stopLogoutTask and cancelAll.
     */
    private RealNameRefresher logoutTask;
    private NoticeLoader exitTask;
    private PayActionTask payTask;
    private PromptActionTask promptTask;
    private static ActionManager instance;

    private ActionManager() {
    }

    public void startAuthTask(Context context, ActionCallBack actionCallBack) {
        if (this.authTask != null) {
            this.stopAuthTask();
        }
        this.authTask = new AuthActionTask(context);
        this.authTask.fetchFloatInfo(actionCallBack);
    }

    public void startDialogTask(Context context, ActionCallBack actionCallBack, String string2, String string3) {
        if (this.dialogTask != null) {
            this.stopDialogTask();
        }
        this.dialogTask = new DialogActionTask(context);
        this.dialogTask.queryOnlineRate(string2, string3, actionCallBack);
    }

    public void startPromptTask(Context context, String string2, String string3, ActionCallBack actionCallBack) {
        if (this.promptTask != null) {
            this.stopPromptTask();
        }
        this.promptTask = new PromptActionTask(context);
        this.promptTask.loadServiceCenter(string2, string3, actionCallBack);
    }

    public void startExitTask(Context context, ActionCallBack actionCallBack) {
        if (this.exitTask != null) {
            this.stopExitTask();
        }
        this.exitTask = new NoticeLoader(context);
        this.exitTask.loadNoticeList(actionCallBack);
    }

    /**
     * Shares the dialogTask slot with startDialogTask, so calling either one cancels a request
     * started by the other.
     */
    public void startDialogTaskWithLogin(Context context, ActionCallBack actionCallBack, String string2, String string3) {
        if (this.dialogTask != null) {
            this.stopDialogTask();
        }
        this.dialogTask = new DialogActionTask(context);
        this.dialogTask.reportOnlineFailure(string2, string3, actionCallBack);
    }

    public void stopPayTask() {
        if (this.payTask != null) {
            this.payTask.cancelTask();
        }
        this.payTask = null;
    }

    public void stopDialogTask() {
        if (this.dialogTask != null) {
            this.dialogTask.cancelRequest();
        }
        this.dialogTask = null;
    }

    public void stopLogoutTask() {
        if (this.logoutTask != null) {
            this.logoutTask.cancelTask();
        }
        this.logoutTask = null;
    }

    public void stopAuthTask() {
        if (this.authTask != null) {
            this.authTask.cancelTask();
        }
        this.authTask = null;
    }

    public void stopExitTask() {
        if (this.exitTask != null) {
            this.exitTask.cancelTask();
        }
        this.exitTask = null;
    }

    public void stopPromptTask() {
        if (this.promptTask != null) {
            this.promptTask.cancelRequest();
        }
        this.promptTask = null;
    }

    public void startPayTask(Context context, ActionCallBack actionCallBack) {
        if (this.payTask != null) {
            this.stopPayTask();
        }
        this.payTask = new PayActionTask(context);
        this.payTask.loadTopContent(actionCallBack);
    }

    public static ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    /**
     * Each stop tolerates an empty slot, so this can run whether or not any task was started, and
     * leaves every slot null.
     */
    public void cancelAll() {
        this.stopAuthTask();
        this.stopExitTask();
        this.stopPromptTask();
        this.stopPayTask();
        this.stopDialogTask();
        this.stopLogoutTask();
    }

    public void startLogoutTask(Context context) {
        if (this.logoutTask != null) {
            this.stopLogoutTask();
        }
        this.logoutTask = new RealNameRefresher(context);
        // No callback is passed, so the refresh result is not reported back to any caller.
        this.logoutTask.refreshRealNameState(null);
    }
}
