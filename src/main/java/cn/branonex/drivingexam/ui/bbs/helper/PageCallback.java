/*
 * Turns the success or failure of a reply-page request into one state code, and always lets the
 * subclass see the answer first. onSuccess hands the body to onSuccessCode200, then grades it
 * against the page size given at construction. onFailure reports STATE_FAILED after the superclass
 * has handled the failure.
 */
package cn.branonex.drivingexam.ui.bbs.helper;

import cn.branonex.drivingexam.model.chelun.ReplyListResponse;

import com.c.a.a.b.c_2;

import org.apache.http.Header;

/**
 * The handler of one page of replies. Each answer goes to onSuccessCode200 and then onFinish with
 * the page's state: 8 a full page (more may follow), 7 the last page, 16 a refused answer;
 * 96 when the request failed.
 */
public abstract class PageCallback<T extends ReplyListResponse> extends c_2<T> {

    public static final int STATE_LAST_PAGE = 7;
    public static final int STATE_MORE = 8;
    public static final int STATE_REFUSED = 16;
    public static final int STATE_FAILED = 96;

    /**
     * The page size the request asked for; a page shorter than this is taken as the last one.
     */
    private final int limit;

    public PageCallback(int limit) {
        this.limit = limit;
    }

    public abstract void onSuccessCode200(T result);

    public abstract void onFinish(int resultCode);

    @Override
    public void onSuccess(T result) {
        // Called before the code check, so the subclass also gets refused answers here.
        onSuccessCode200(result);
        if (result.getCode() != 1 || result.getData() == null) {
            onFinish(STATE_REFUSED);
        } else {
            int size = result.getData().getPost() == null ? 0 : result.getData().getPost().size();
            // With limit 20, a page of 20 posts gives STATE_MORE and a page of 13 gives
            // STATE_LAST_PAGE; a missing post list counts as 0 posts.
            onFinish(size < limit ? STATE_LAST_PAGE : STATE_MORE);
        }
    }

    @Override
    public void onFailure(int status, Header[] headers, String body, Throwable error) {
        super.onFailure(status, headers, body, error);
        onFinish(STATE_FAILED);
    }
}
