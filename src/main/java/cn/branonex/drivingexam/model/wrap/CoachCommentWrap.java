/*
 * Carries one page of a coach's learner comments as rows, with total counting all comments rather
 * than only this page's rows.
 */
package cn.branonex.drivingexam.model.wrap;

import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;

import java.util.List;

/** The answer of ApiRequests.coachCommentList: one page of a coach's comments and their total. */
public class CoachCommentWrap extends ApiResponse<CoachCommentWrap.CommentPage> {

    public static class CommentPage {
        private List<LearnerNewComment.InfolistBean> rows;
        private int total;

        public List<LearnerNewComment.InfolistBean> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }
    }
}
