package cn.branonex.drivingexam.event;

/** The signed-in user's profile changed; profile pages load it again. */
public class UserInfoRefreshEvent {
}
