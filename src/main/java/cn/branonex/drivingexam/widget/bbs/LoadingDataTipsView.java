/*
 * Every public method ends in one of two paths: show, which sets the progress, icon and text and
 * makes the overlay visible, or hide, which makes it GONE without touching the contents. The many
 * names are aliases, so showError, showFailed, showNoData and the rest differ only in the text and
 * icon they pass. Because the view is clickable, the visible overlay takes taps that would
 * otherwise reach the views under it.
 */
package cn.branonex.drivingexam.widget.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

/**
 * An overlay over a screen's content that tells its state: loading (a progress indicator and a
 * text; the state it starts in), a message with an optional icon (no data, an error, a network
 * failure), or nothing (hidden).
 */
public class LoadingDataTipsView extends LinearLayout {

    private final View progress;
    private final ImageView icon;
    private final TextView text;

    public LoadingDataTipsView(Context context) {
        this(context, null);
    }

    public LoadingDataTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        inflate(context, R.layout.view_loading_data_tips, this);
        progress = findViewById(R.id.tips_progress);
        icon = findViewById(R.id.tips_icon);
        text = findViewById(R.id.tips_text);
        // The loading state, with the visibility the layout gives.
        setState(true, context.getString(R.string.tips_loading), 0);
    }

    /**
     * Same text as the constructor sets, but this also makes the overlay visible.
     */
    public void showLoading() {
        show(true, getContext().getString(R.string.tips_loading), 0);
    }

    /** Back to the state it starts in. */
    public void reset() {
        showLoading();
    }

    public void hide() {
        // The last state stays set, so making the view visible again without a new state brings
        // back the old one.
        setVisibility(GONE);
    }

    public void hideTips() {
        hide();
    }

    public void hideLoading() {
        hide();
    }

    public void showContent() {
        hide();
    }

    /**
     * The no-argument errors carry their own icon; the message overloads pass 0 and so show text
     * only.
     */
    public void showError() {
        showMessage(getContext().getString(R.string.tips_load_error), R.drawable.ic_tip_error);
    }

    public void showNetError() {
        showMessage(getContext().getString(R.string.tips_net_error), R.drawable.ic_tip_net_error);
    }

    public void showNetworkError() {
        showNetError();
    }

    public void showMessage(String message) {
        showMessage(message, 0);
    }

    /** Shows the message with the picture drawableRes above it (none for 0). */
    public void showMessage(String message, int drawableRes) {
        show(false, message, drawableRes);
    }

    public void showError(String message) {
        showMessage(message);
    }

    public void showErrorMessage(String message) {
        showMessage(message);
    }

    public void showFailed(String message) {
        showMessage(message);
    }

    public void showNoData(String message) {
        showMessage(message);
    }

    public void showTip(String message) {
        showMessage(message);
    }

    private void show(boolean loading, String message, int drawableRes) {
        setState(loading, message, drawableRes);
        setVisibility(VISIBLE);
    }

    /**
     * Progress and icon visibility are chosen on every call, so loading after an error hides the
     * error icon; with 0 the old image stays set but hidden.
     */
    private void setState(boolean loading, String message, int drawableRes) {
        progress.setVisibility(loading ? VISIBLE : GONE);
        icon.setVisibility(drawableRes != 0 ? VISIBLE : GONE);
        if (drawableRes != 0) {
            icon.setImageResource(drawableRes);
        }
        text.setText(message);
    }
}
