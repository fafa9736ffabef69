/*
 * Runs at most one ExtraActionTaskA and one ExtraActionTaskB at a time through a lazily created
 * shared instance. Starting either kind first cancels and drops the running task of that kind,
 * then creates a new one for the given Context and starts it with the passed strings.
 */
package com.norlatro.layout.dialogs;

import android.content.Context;

import com.norlatro.layout.task.ExtraActionTaskA;
import com.norlatro.layout.task.ExtraActionTaskB;

public class ExtraActionManager {
    private static ExtraActionManager instance;
    /**
     * Package-private slots; with no stop method here, a task stays referenced until the next
     * start of its kind replaces it.
     */
    ExtraActionTaskA extraTaskA;
    ExtraActionTaskB extraTaskB;

    private ExtraActionManager() {
    }

    public static ExtraActionManager getInstance() {
        if (instance == null) {
            instance = new ExtraActionManager();
        }
        return instance;
    }

    public void startExtraTaskB(Context context, String string2, String string3) {
        if (this.extraTaskB != null) {
            this.extraTaskB.cancelTask();
            this.extraTaskB = null;
        }
        this.extraTaskB = new ExtraActionTaskB(context);
        this.extraTaskB.start(string2, string3);
    }

    public void startExtraTaskA(Context context, String string2) {
        if (this.extraTaskA != null) {
            this.extraTaskA.cancelTask();
            this.extraTaskA = null;
        }
        this.extraTaskA = new ExtraActionTaskA(context);
        this.extraTaskA.start(string2);
    }
}
