/*
 * One entry of a user's feedback history, mapped from JSON keys through Gson's @SerializedName so
 * the Java field names can differ from the keys. Two getters derive values instead of returning
 * the raw field: getProblemType turns the numeric type code into a Chinese label, and isRevert
 * turns the reply count into a yes or no. The raw code and count show up only in toString.
 */
package com.norlatro.layout.bean.servicecenter;

import com.google.gson.annotations.SerializedName;

public class FeedbackRecordInfo {
    /**
     * 回复数，大于 0 即已回复
     */
    @SerializedName("feedback_answer_count")
    private int revert;
    /**
     * 反馈时间
     */
    @SerializedName("feedback_created_at")
    private String feedbackTime;
    /**
     * 反馈类型 1:登录问题 2:游戏问题 3:充值问题 4:账号找回 5:投诉受理 其他值:其他
     */
    @SerializedName("feedback_type")
    private int problemType;
    /**
     * 问题内容
     */
    @SerializedName("feedback_content")
    private String problemContent;
    /**
     * 反馈id
     */
    @SerializedName("feedback_id")
    private int feedbackId;

    public FeedbackRecordInfo() {
    }

    public FeedbackRecordInfo(int revert, String feedbackTime, int problemType, String problemContent, int feedbackId) {
        this.revert = revert;
        this.feedbackTime = feedbackTime;
        this.problemType = problemType;
        this.problemContent = problemContent;
        this.feedbackId = feedbackId;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public String getProblemContent() {
        return problemContent;
    }

    /**
     * Maps the stored code to a label: 1 to 5 give the five named categories, and any other value,
     * including the default 0 of an unset field, falls to "其他" (other). For example,
     * setProblemType(3) followed by getProblemType() returns "充值问题".
     */
    public String getProblemType() {
        String type;
        switch (problemType) {
            case 1:
                type = "登录问题";
                break;
            case 2:
                type = "游戏问题";
                break;
            case 3:
                type = "充值问题";
                break;
            case 4:
                type = "账号找回";
                break;
            case 5:
                type = "投诉受理";
                break;
            default:
                type = "其他";
        }
        return type;
    }

    /**
     * Replied means at least one answer: a count of 1 gives true, while 0 or any negative count
     * gives false.
     */
    public boolean isRevert() {
        if (revert > 0) {
            return true;
        }
        return false;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public void setProblemContent(String problemContent) {
        this.problemContent = problemContent;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public void setRevert(int revert) {
        this.revert = revert;
    }

    @Override
    public String toString() {
        // Prints the raw type code, not the label that getProblemType returns, and wraps the int
        // fields in quotes like strings.
        return "FeedbackRecordInfo{" +
                "revert=" + revert +
                ", feedbackTime='" + feedbackTime + '\'' +
                ", problemType='" + problemType + '\'' +
                ", problemContent='" + problemContent + '\'' +
                ", feedbackId='" + feedbackId + '\'' +
                '}';
    }
}
