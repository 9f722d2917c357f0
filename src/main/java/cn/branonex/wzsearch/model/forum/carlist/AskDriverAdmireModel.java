/*
 * Response wrapper that adds a DataBean payload to what ApiResponse carries; callers reach the
 * availability flag, the two tip strings and the option list through getData and the bean's
 * getters.
 */
package cn.branonex.wzsearch.model.forum.carlist;

import cn.branonex.drivingexam.model.chelun.ApiResponse;

import java.util.List;

public class AskDriverAdmireModel extends ApiResponse{

    /**
     * Stays null until setData is called, so callers must null-check getData before reading the
     * bean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The flag sits beside both tip and unavailable_tip; nothing here picks between them, so
         * the reader chooses which text to show from isAvailable.
         */
        private boolean available;
        private String tip;
        private String unavailable_tip;
        private List<String> optional_list;

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getUnavailable_tip() {
            return unavailable_tip;
        }

        public void setUnavailable_tip(String unavailable_tip) {
            this.unavailable_tip = unavailable_tip;
        }

        public List<String> getOptional_list() {
            return optional_list;
        }

        public void setOptional_list(List<String> optional_list) {
            this.optional_list = optional_list;
        }
    }
}
