/*
 * Feedback history: the total count and the current list of FeedbackRecordInfo entries, returned
 * by reference.
 */
package com.norlatro.layout.bean.servicecenter;

import java.util.List;

/**
 * 反馈记录
 */
public class FeedbackRecordBean {
    private int total;
    private List<FeedbackRecordInfo> feedbackRecordInfoList;

    public int getTotal() {
        return total;
    }

    public List<FeedbackRecordInfo> getFeedbackRecordInfoList() {
        return feedbackRecordInfoList;
    }
}
