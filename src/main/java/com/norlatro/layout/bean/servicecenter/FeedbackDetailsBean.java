/*
 * Read-only detail of one feedback ticket: the submitted content, contact email, pictures, role
 * and server names, problem type, and the replies held in the nested answer type.
 */
package com.norlatro.layout.bean.servicecenter;

import java.util.List;

/**
 * 反馈详情
 */
public class FeedbackDetailsBean {
    private String feedbackContent;
    private String feedbackEmail;
    /**
     * All pictures share a single string; any split into separate images happens outside this
     * class.
     */
    private String feedbackPics;
    private String feedbackRoleName;
    private String feedbackServiceName;
    private String problemType;
    private List<FeedbackAnswers> feedbackAnswersList;

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public String getFeedbackEmail() {
        return feedbackEmail;
    }

    public String getFeedbackPics() {
        return feedbackPics;
    }

    public String getFeedbackRoleName() {
        return feedbackRoleName;
    }

    public String getFeedbackServiceName() {
        return feedbackServiceName;
    }

    public String getProblemType() {
        return problemType;
    }

    public List<FeedbackAnswers> getFeedbackAnswersList() {
        return feedbackAnswersList;
    }

    /**
     * One reply, with its text and creation time both held as strings.
     */
    public static class FeedbackAnswers {
        private String content;
        private String createdTime;

        public String getContent() {
            return content;
        }

        public String getCreatedTime() {
            return createdTime;
        }
    }
}
