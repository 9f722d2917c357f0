/*
 * Wraps PersonCenterUserInfo in the code-and-message envelope. Check the code before reading data.
 */
package cn.branonex.drivingexam.model.chelun;

/** A user's profile page data. */
public class ProfileResponse extends BaseResult {

    private PersonCenterUserInfo data;

    public PersonCenterUserInfo getData() {
        return data;
    }
}
