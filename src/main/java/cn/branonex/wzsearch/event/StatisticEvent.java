/*
 * Mutable holder of a statistic's type, tag and source. The poster fills it through the setters
 * and receivers read it back; the strings are null and the type is 0 until set.
 */
package cn.branonex.wzsearch.event;

/**
 * A sticky EventBus event that carries a statistic from the screen that posted it (source) to
 * the screens whose @StatisticTypes list its type.
 */
public class StatisticEvent {

    private int type;
    private String tag;
    private String source;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
