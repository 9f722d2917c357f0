/*
 * Public fields with no methods, so id, name and group are read and written directly.
 */
package cn.branonex.drivingexam.model.ask;

/**
 * A tag of the questions and answers, in its group.
 */
public class Topic {
    public String id;
    public String name;
    public String group;
}
