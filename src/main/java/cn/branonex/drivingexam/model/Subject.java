/*
 * Maps each exam part to its number, its question-database number and two labels.
 */
package cn.branonex.drivingexam.model;

/**
 * The four parts of the driving exam. Subject 1 and 4 are the theory exams with question banks;
 * the question database knows subject 4 as 3, its official number (科目三 安全文明驾驶常识).
 */
public enum Subject {
    Subject_1(1, 1, "科目一", "科一"),
    Subject_2(2, 2, "科目二", "科二"),
    Subject_3(3, 3, "科目三", "科三"),
    Subject_4(4, 3, "科目四", "科四");

    /**
     * 1 to 4 in declaration order, so fromValue(s.value()) always returns s.
     */
    private final int value;
    /**
     * Not unique: Subject_3 and Subject_4 both store 3, so a database value cannot be mapped back
     * to one subject.
     */
    private final int databaseValue;
    /**
     * This private field is separate from Enum.name(). getName() returns the Chinese label "科目一",
     * while name() still returns "Subject_1".
     */
    private final String name;
    private final String umengName;

    Subject(int value, int databaseValue, String name, String umengName) {
        this.value = value;
        this.databaseValue = databaseValue;
        this.name = name;
        this.umengName = umengName;
    }

    public int value() {
        return value;
    }

    /** The subject for 1..4; any other value is subject 1. */
    public static Subject fromValue(int value) {
        // A linear scan of four constants. A value of 0, 5 or a negative number finds no match and
        // falls through to the default.
        for (Subject subject : values()) {
            if (subject.value == value) {
                return subject;
            }
        }
        return Subject_1;
    }

    public int databaseValue() {
        return databaseValue;
    }

    public String getName() {
        return name;
    }

    /** The short name in analytics labels, e.g. "科一". */
    public String getUmengName() {
        return umengName;
    }
}
