/*
 * An immutable pair fixed at construction, so an item can be shared between lists safely.
 */
package cn.branonex.drivingexam.model;

/** A sort of the coach list: the key sent to the server and its title. */
public class InfoListItem {

    private final String sorttype;
    private final String title;

    public InfoListItem(String sorttype, String title) {
        this.sorttype = sorttype;
        this.title = title;
    }

    public String getSorttype() {
        return sorttype;
    }

    public String getTitle() {
        return title;
    }
}
