// Stand-in for the maker's utils view lookup helper (com.chelun.support.clutils.helper.ViewFinder),
// which can't be had; finds views in an activity's content.
package com.chelun.support.clutils.helper;

import android.app.Activity;
import android.view.View;

public class ViewFinder {
    private final Activity activity;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View find(int id) {
        return activity.findViewById(id);
    }
}
