/*
 * A plain holder for a welfare account's points balance, an activity's name, id and begin status,
 * and a set of issue counters, with one getter and one setter per field and no logic between them.
 * Points are kept as a double, so fractional balances survive. The four issue counters are
 * separate ints, and nothing here derives one from another.
 */
package com.norlatro.layout.bean.welfare;

public class AccountIntegralInfo {
    /**
     * Because this is a double, sums can pick up binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, so format the value before showing it.
     */
    private double integral;
    private int successIssueCount;
    private int ingIssueCount;
    private int unIssueCount;
    private int id;
    private int failIssueCount;
    /**
     * A numeric status code kept as given; this class assigns no meaning to its values.
     */
    private int activeBeginStatus;
    private String activeName;
    /**
     * Reads false until it is set, so "not set" and "false" look the same.
     */
    private boolean hasApply;

    public int getActiveBeginStatus() {
        return activeBeginStatus;
    }

    public String getActiveName() {
        return activeName;
    }

    public int getFailIssueCount() {
        return failIssueCount;
    }

    public int getId() {
        return id;
    }

    public int getIngIssueCount() {
        return ingIssueCount;
    }

    public double getIntegral() {
        return integral;
    }

    public int getSuccessIssueCount() {
        return successIssueCount;
    }

    public int getUnIssueCount() {
        return unIssueCount;
    }

    public boolean isHasApply() {
        return hasApply;
    }

    public void setActiveBeginStatus(int activeBeginStatus) {
        this.activeBeginStatus = activeBeginStatus;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public void setFailIssueCount(int failIssueCount) {
        this.failIssueCount = failIssueCount;
    }

    public void setHasApply(boolean hasApply) {
        this.hasApply = hasApply;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIngIssueCount(int ingIssueCount) {
        this.ingIssueCount = ingIssueCount;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }

    public void setSuccessIssueCount(int successIssueCount) {
        this.successIssueCount = successIssueCount;
    }

    public void setUnIssueCount(int unIssueCount) {
        this.unIssueCount = unIssueCount;
    }
}
