/*
 * Loads an avatar into this image view through the app's Glide helper and draws a filled circle
 * over it for a verified user. setAvatar records the flag and loads either the URL or the default
 * avatar drawable. It then invalidates, so onDraw adds or drops the circle.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.utils.GlideHelper;

/** A round avatar; a verified user's carries a badge at its lower right. */
public class PersonHeadImageView extends AppCompatImageView {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean auth;

    public PersonHeadImageView(Context context) {
        this(context, null);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(getResources().getColor(R.color.app_blue));
    }

    public void setAvatar(String url, boolean isAuth) {
        auth = isAuth;
        if (TextUtils.isEmpty(url)) {
            GlideHelper.GlideLoader.getInstance().loadAvatar(getContext(), R.drawable.exam_avatar_default, this);
        } else {
            GlideHelper.GlideLoader.getInstance().loadAvatar(getContext(), url, this);
        }
        invalidate();
    }

    public void showAvatar(String url, boolean isAuth) {
        setAvatar(url, isAuth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (auth) {
            // The badge's radius is an eighth of the shorter side, and its circle touches the
            // right and bottom edges. An 80 by 80 view gets radius 10, centred at 70, 70.
            float r = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawCircle(getWidth() - r, getHeight() - r, r, badgePaint);
        }
    }
}
