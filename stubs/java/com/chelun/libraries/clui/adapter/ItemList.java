// Stand-in for com.chelun.libraries.clui.adapter.ItemList of the maker's UI library (not to be
// had): the rows of a multi-type list, in order.
package com.chelun.libraries.clui.adapter;

import java.util.ArrayList;

public class ItemList extends ArrayList<Object> {
}
