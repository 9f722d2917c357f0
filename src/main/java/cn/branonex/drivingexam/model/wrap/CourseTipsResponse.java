/*
 * Carries the lesson notes as a map from FlowLink key to a CourseTips entry, whose only field is
 * the readme text.
 */
package cn.branonex.drivingexam.model.wrap;

import cn.branonex.drivingexam.model.response.ApiResponse;

import java.util.Map;

/** The answer of ApiRequests.courseTips: the notes of each kind of lesson, by FlowLink key. */
public class CourseTipsResponse extends ApiResponse<Map<String, CourseTipsResponse.CourseTips>> {

    public static class CourseTips {
        private String readme;

        public String getReadme() {
            return readme;
        }
    }
}
