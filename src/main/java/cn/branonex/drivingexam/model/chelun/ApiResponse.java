/*
 * The base envelope that Gson fills with each answer's code and message. Answers with data add a
 * data field in a subclass.
 */
package cn.branonex.drivingexam.model.chelun;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer envelope without data: code 1 means success, and the message explains
 * a failure. Subclasses declare their own data.
 */
public class ApiResponse {

    /**
     * An int, so a missing code becomes 0, which is not the success value 1.
     */
    private int code;

    /**
     * Both JSON spellings land in this one field. If an answer carries both keys, Gson keeps the
     * one it reads last.
     */
    @SerializedName(value = "msg", alternate = "message")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The same message as {@link #getMsg()}. */
    public String getMessage() {
        return msg;
    }
}
