package cn.branonex.drivingexam.user;

import java.io.Serializable;

/**
 * The signed-in user as the user store hands it out; {@link cn.branonex.drivingexam.model.chelun.UserInfo}
 * carries the profile.
 */
public class User implements Serializable {
}
