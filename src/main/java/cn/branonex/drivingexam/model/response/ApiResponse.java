/*
 * Adds a typed data field to the base envelope, so each answer type only has to fill in T.
 */
package cn.branonex.drivingexam.model.response;

/** The server's answer envelope with its data. */
public class ApiResponse<T> extends cn.branonex.drivingexam.model.chelun.ApiResponse {

    private T data;

    public T getData() {
        return data;
    }
}
