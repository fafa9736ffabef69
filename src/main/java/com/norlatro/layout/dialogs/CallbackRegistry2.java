/*
 * Holds one shared set of listener objects behind a lazily created singleton, so one part of the
 * code can register a callback with a setter and another part can later fetch it with the matching
 * getter. Each slot holds at most one reference, and setting it again replaces the earlier one.
 * Getters return null for any slot that was never set or has been cleared by reset(), so callers
 * must check for null before invoking what they get back.
 */
package com.norlatro.layout.dialogs;

import com.norlatro.layout.callback.ChangeHeadCallBack;
import com.norlatro.layout.callback.InputListener;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.UpdateUserMsgCallback;
import com.norlatro.layout.callback.WebPicSelectCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;

public class CallbackRegistry2 {
    /**
     * Built on the first getInstance() call and then kept as the only registry for the life of the
     * process.
     */
    private static CallbackRegistry2 instance;
    private UpdateUserMsgCallback updateUserMsgCallBack;
    private ChangeHeadCallBack changeHeadCallBack;
    private WebPicSelectCallBack webPicSelectCallBack;
    private InputListener inputListener;
    /**
     * A slot separate from inputListener, so two input listeners can be registered at the same
     * time, each with its own setter and getter.
     */
    private InputListener secondInputListener;
    /**
     * Five independent visibility slots rather than a list, so a caller must use the numbered
     * setter and getter that match the slot it wants.
     */
    private PointVisibilityCallBack pointVisibilityCallBack1;
    private PointVisibilityCallBack pointVisibilityCallBack2;
    private PointVisibilityCallBack pointVisibilityCallBack3;
    private PointVisibilityCallBack pointVisibilityCallBack4;
    private PointVisibilityCallBack pointVisibilityCallBack5;

    /**
     * Same ActionCallBack type as the import, written out in full; like the input listeners, there
     * are two independent slots.
     */
    private com.norlatro.layout.callback.function.ActionCallBack actionCallBack;
    private com.norlatro.layout.callback.function.ActionCallBack secondActionCallBack;

    /**
     * The private constructor keeps every caller on getInstance(), so all of them share one set of
     * slots.
     */
    private CallbackRegistry2() {}

    public static CallbackRegistry2 getInstance() {
        // The first caller creates the registry, and every later call returns that same object.
        if (instance == null) {
            instance = new CallbackRegistry2();
        }
        return instance;
    }

    // Setters
    public void setChangeHeadCallBack(ChangeHeadCallBack changeHeadCallBack) {
        // Passing null clears the slot, which has the same effect as reset() for this one
        // callback.
        this.changeHeadCallBack = changeHeadCallBack;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setPointVisibilityCallBack1(PointVisibilityCallBack pointVisibilityCallBack) {
        this.pointVisibilityCallBack1 = pointVisibilityCallBack;
    }

    public void setUpdateUserMsgCallBack(UpdateUserMsgCallback updateUserMsgCallBack) {
        this.updateUserMsgCallBack = updateUserMsgCallBack;
    }

    public void setWebPicSelectCallBack(WebPicSelectCallBack webPicSelectCallBack) {
        this.webPicSelectCallBack = webPicSelectCallBack;
    }

    public void setSecondInputListener(InputListener secondInputListener) {
        this.secondInputListener = secondInputListener;
    }

    public void setPointVisibilityCallBack2(PointVisibilityCallBack pointVisibilityCallBack2) {
        this.pointVisibilityCallBack2 = pointVisibilityCallBack2;
    }

    public void setPointVisibilityCallBack3(PointVisibilityCallBack pointVisibilityCallBack3) {
        this.pointVisibilityCallBack3 = pointVisibilityCallBack3;
    }

    public void setPointVisibilityCallBack4(PointVisibilityCallBack pointVisibilityCallBack4) {
        this.pointVisibilityCallBack4 = pointVisibilityCallBack4;
    }
    public ChangeHeadCallBack getChangeHeadCallBack() {
        return changeHeadCallBack;
    }

    public UpdateUserMsgCallback getUpdateUserMsgCallBack() {
        return updateUserMsgCallBack;
    }
    public WebPicSelectCallBack getWebPicSelectCallBack() {
        return webPicSelectCallBack;
    }


    // Getters for each callback
    public InputListener getInputListener() {
        return inputListener;
    }

    public InputListener getSecondInputListener() {
        return secondInputListener;
    }

    public PointVisibilityCallBack getPointVisibilityCallBack1() {
        return pointVisibilityCallBack1;
    }

    public PointVisibilityCallBack getPointVisibilityCallBack2() {
        return pointVisibilityCallBack2;
    }

    public PointVisibilityCallBack getPointVisibilityCallBack3() {
        return pointVisibilityCallBack3;
    }

    public PointVisibilityCallBack getPointVisibilityCallBack4() {
        return pointVisibilityCallBack4;
    }

    public PointVisibilityCallBack getPointVisibilityCallBack5() {
        return pointVisibilityCallBack5;
    }

    public com.norlatro.layout.callback.function.ActionCallBack getActionCallBack() {
        return actionCallBack;
    }

    public com.norlatro.layout.callback.function.ActionCallBack getSecondActionCallBack() {
        return secondActionCallBack;
    }

    public void setPointVisibilityCallBack5(PointVisibilityCallBack pointVisibilityCallBack5) {
        this.pointVisibilityCallBack5 = pointVisibilityCallBack5;
    }

    public void setActionCallBack(com.norlatro.layout.callback.function.ActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }

    public void setSecondActionCallBack(com.norlatro.layout.callback.function.ActionCallBack secondActionCallBack) {
        this.secondActionCallBack = secondActionCallBack;
    }


    // 清理回调（第4、5个可见性回调不清理）
    public void reset() {
        // The registry object itself is kept; only its slots are nulled, so getters for cleared
        // slots return null until someone registers again.
        this.updateUserMsgCallBack = null;
        this.changeHeadCallBack = null;
        this.webPicSelectCallBack = null;
        this.inputListener = null;
        this.secondInputListener = null;
        this.pointVisibilityCallBack1 = null;
        this.pointVisibilityCallBack2 = null;
        this.pointVisibilityCallBack3 = null;
        this.actionCallBack = null;
        this.secondActionCallBack = null;
    }

}
