package cn.branonex.drivingexam.model.chelun;

/**
 * The envelope of answers that carry no data, or whose subclasses declare it: the same code and
 * message as {@link ApiResponse}.
 */
public class BaseResult extends ApiResponse {
}
