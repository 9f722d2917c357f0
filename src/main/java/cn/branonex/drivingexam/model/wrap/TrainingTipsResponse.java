/*
 * Wraps the learner's two cancellation counts, read from data, in the common answer envelope.
 */
package cn.branonex.drivingexam.model.wrap;

import cn.branonex.drivingexam.model.response.ApiResponse;

/** The answer of ApiRequests.cancelTrainingTips: the learner's practice cancellations. */
public class TrainingTipsResponse extends ApiResponse<TrainingTipsResponse.TrainingTips> {

    /** Cancellations made, and how many more are allowed before booking is blocked. */
    public static class TrainingTips {
        private int leftTimes;
        private int cancelTimes;

        public int getLeftTimes() {
            return leftTimes;
        }

        public int getCancelTimes() {
            return cancelTimes;
        }
    }
}
