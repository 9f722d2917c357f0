/*
 * Binds training fields to the shared two-line row adapter, with the field's name as the title and
 * its address as the second line. The coordinates are not used here.
 */
package cn.branonex.supercoach.adapter;

import android.content.Context;

import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;

/** The training fields on a coach's card: name and address. */
public class SuperVisitingCardFieldsAdapter extends TwoLineAdapter<CoachCardInfo.FieldsEntity> {

    public SuperVisitingCardFieldsAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence title(CoachCardInfo.FieldsEntity item) {
        return item.name;
    }

    @Override
    protected CharSequence text(CoachCardInfo.FieldsEntity item) {
        return item.address;
    }
}
