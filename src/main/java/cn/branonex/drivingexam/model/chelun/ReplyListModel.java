package cn.branonex.drivingexam.model.chelun;

/** The same page of replies as {@link ReplyListResponse}. */
public class ReplyListModel extends ReplyListResponse {
}
