/*
 * Holds one area sort option for the coach list as an immutable value: the sort key, the title and
 * the districts are all set once in the constructor.
 */
package cn.branonex.drivingexam.model.wrap;

import java.util.List;

/** Sorting the coach list by area: its sort key, its title and the districts to pick from. */
public class AreaSelectItem {

    private final String sorttype;
    private final String title;
    private final List<DistrictListItem> districts;

    public AreaSelectItem(String sorttype, String title, List<DistrictListItem> districts) {
        this.sorttype = sorttype;
        this.title = title;
        this.districts = districts;
    }

    public String getSorttype() {
        return sorttype;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the list that was passed in, not a copy, so any change to that list shows here.
     */
    public List<DistrictListItem> getDistricts() {
        return districts;
    }
}
