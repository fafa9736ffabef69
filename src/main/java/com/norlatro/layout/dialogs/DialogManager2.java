/*
 * Shows a red-dot status display through one shared RedDotStatusTask, keeping only the latest one.
 * Both show methods cancel the current task, build a new one bound to the given context, and hand
 * it the title and text together with a callback whose result is ignored.
 */
package com.norlatro.layout.dialogs;

import android.content.Context;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.task.RedDotStatusTask;

public class DialogManager2 {
    private static DialogManager2 instance;

    /**
     * At most one RedDotStatusTask is kept. Each show call dismisses and drops the previous one before
     * creating a new one.
     */
    private RedDotStatusTask dialog;



    private DialogManager2() {
    }

    public static DialogManager2 getInstance() {
        if (instance == null) {
            instance = new DialogManager2();
        }
        return instance;
    }

    public void showDialog(Context context, String title, String content1, String content2, String content3){
        if(dialog!=null){
            dialog.cancelTask();
            dialog=null;
        }
        // A new task is made on every call rather than reusing the cancelled one, so it always
        // belongs to the context passed in.
        dialog=new RedDotStatusTask(context);
        dialog.updateRedDotStatus( new com.norlatro.layout.callback.function.ActionCallBack() {
            @Override
            public void onActionResult(int code, Object result) {

            }
        },title,content1,content2,content3);
    }
    public void showMessageDialog(Context context, String title, String content) {
        if (dialog != null) {
            dialog.cancelTask();
            dialog = null;
        }
        dialog = new RedDotStatusTask(context);
        // Same cancel-then-create order as showDialog, but the default variant takes a single
        // content string.
        dialog.updateRedDotStatusDefault( new com.norlatro.layout.callback.function.ActionCallBack() {
            @Override
            public void onActionResult(int code, Object result) {

            }
        }, title, content);
    }

}
