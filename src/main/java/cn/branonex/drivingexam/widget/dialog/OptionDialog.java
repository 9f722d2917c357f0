/*
 * ActionDialog under other names. Both listener setters install ActionDialog's single listener, so
 * the latest call wins, and the two getters pass a position on to getAction and getReason.
 * optionType is only stored here for callers to read back.
 */
package cn.branonex.drivingexam.widget.dialog;

import android.content.Context;

import java.util.List;

/**
 * The list of choices of ActionDialog, as the forum's manager and reason dialogs use it: the pick
 * goes to the select (or item click) listener, getSelectedAction gives its action code and
 * getInputText its text; the option type (1 delete, 2 ban) says what the reasons are for.
 */
public class OptionDialog extends ActionDialog {

    public interface ClickListener extends OnActionClickListener {
    }

    public interface OnSelectListener {
        void onSelect(int selected);
    }

    private int optionType;

    public OptionDialog(Context context, List<String> labels, List<Integer> actions) {
        super(context, labels, actions);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        // listener must not be null: the method reference dereferences it immediately.
        setOnActionClickListener(listener::onSelect);
    }

    public void setOnItemClickListener(ClickListener listener) {
        setOnActionClickListener(listener);
    }

    public int getSelectedAction(int selected) {
        return getAction(selected);
    }

    public String getInputText(int selected) {
        return getReason(selected);
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the title into ActionDialog's own title line, since that dialog has no window
        // title; a null title hides the line.
        setTitleText(title == null ? null : title.toString());
    }

    /** The line over the choices that says what to pick. */
    public void setHint(String hint) {
        setTitleText(hint);
    }
}
