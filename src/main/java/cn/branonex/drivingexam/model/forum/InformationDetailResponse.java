/*
 * Carries one article as the server returns it: the envelope fields come from BaseResult, and the
 * article itself sits under data.info, so getData() is read before getInfo().
 */
package cn.branonex.drivingexam.model.forum;

import cn.branonex.drivingexam.model.Information;
import cn.branonex.drivingexam.model.chelun.BaseResult;

/** One article. */
public class InformationDetailResponse extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Information info;

        public Information getInfo() {
            return info;
        }
    }
}
