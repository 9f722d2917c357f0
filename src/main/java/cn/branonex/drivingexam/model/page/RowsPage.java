/*
 * Holds one page of results of any row type T under rows.
 */
package cn.branonex.drivingexam.model.page;

import java.util.List;

/** A page of rows. */
public class RowsPage<T> {

    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }
}
