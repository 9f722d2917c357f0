package cn.branonex.drivingexam.event;

/**
 * Posted on EventBus to send the chosen tags again.
 */
public class ResendEvent {
}
