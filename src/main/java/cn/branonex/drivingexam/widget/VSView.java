/*
 * Adds no behaviour to AppCompatTextView; its look comes from the attributes and styles it is
 * inflated with.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "VS" between the two sides of a PK result.
 */
public class VSView extends AppCompatTextView {

    public VSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
