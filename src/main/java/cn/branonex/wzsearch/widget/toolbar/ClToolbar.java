/*
 * A Toolbar whose constructors all chain into the three-argument one, where the fallback icon is
 * set.
 */
package cn.branonex.wzsearch.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The forum screens' title bar. It shows a back arrow unless the layout gives another navigation
 * icon, so the listener set through setNavigationOnClickListener can be reached.
 */
public class ClToolbar extends Toolbar {

    public ClToolbar(Context context) {
        this(context, null);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        // Passes the toolbarStyle attribute, as Toolbar itself does, so inflated bars keep the
        // theme's toolbar style.
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super has applied the layout's attributes, so an icon given in XML is kept.
        if (getNavigationIcon() == null) {
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        }
    }
}
