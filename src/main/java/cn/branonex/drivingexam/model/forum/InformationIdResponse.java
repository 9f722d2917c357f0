/*
 * Carries the answer that links a forum topic to its article; the article id is read from the
 * untyped data map under "info_tid".
 */
package cn.branonex.drivingexam.model.forum;

import cn.branonex.drivingexam.model.chelun.BaseResult;

import java.util.Map;

/** The article of a forum topic: data "info_tid" holds the article's id. */
public class InformationIdResponse extends BaseResult {

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
