/*
 * Keeps the latest answer so that the one-argument onFinish, which PageCallback calls with only a
 * state, can pass it on to the two-argument form.
 */
package cn.branonex.drivingexam.ui.bbs.helper;

import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.chelun.ReplyListModel;

/**
 * A {@link PageCallback} whose handlers take the answer as a BaseResult; onFinish also gets the
 * answer (null after a failed request).
 */
public abstract class ReplyPageHandler extends PageCallback<ReplyListModel> {

    private ReplyListModel last;

    public ReplyPageHandler(int pageSize) {
        super(pageSize);
    }

    public abstract void onSuccessCode200(BaseResult data);

    public abstract void onFinish(int stateCode, BaseResult data);

    @Override
    public void onSuccess(ReplyListModel result) {
        // Stored before super.onSuccess, because that call reaches onFinish, which reads this
        // field.
        last = result;
        super.onSuccess(result);
    }

    @Override
    public void onSuccessCode200(ReplyListModel result) {
        // The cast picks the BaseResult overload; without it, the call would resolve to this
        // method again.
        onSuccessCode200((BaseResult) result);
    }

    @Override
    public void onFinish(int resultCode) {
        onFinish(resultCode, resultCode == STATE_FAILED ? null : last);
    }
}
