/*
 * Holds a list of problem entries, each pairing a problem text with a selected flag, so a caller
 * can keep which choices are ticked. FeedbackInfo only wraps the list, and SelectProblem carries
 * the text and the flag. The outer toString embeds each entry's own toString through the list's
 * toString.
 */
package com.norlatro.layout.bean.servicecenter;

import java.util.List;

public class FeedbackInfo {
    /**
     * Null until setSelectProblemList is called; the getter hands back this same list object, so
     * changes made through it are seen here.
     */
    private List<SelectProblem> selectProblemList;

    public List<SelectProblem> getSelectProblemList() {
        return selectProblemList;
    }

    public void setSelectProblemList(List<SelectProblem> selectProblemList) {
        this.selectProblemList = selectProblemList;
    }

    @Override
    public String toString() {
        return "FeedbackInfo{" +
                "selectProblemList=" + selectProblemList +
                '}';
    }

    public static class SelectProblem {
        public SelectProblem() {
        }

        /**
         * Lets code build a ready-made entry in one call, while the empty constructor leaves
         * problem null and isSelect false.
         */
        public SelectProblem(String problem, boolean isSelect) {
            this.problem = problem;
            this.isSelect = isSelect;
        }

        private String problem;
        private boolean isSelect;

        public String getProblem() {
            return problem;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        @Override
        public String toString() {
            return "SelectProblem{" +
                    "problem='" + problem + '\'' +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }
}
