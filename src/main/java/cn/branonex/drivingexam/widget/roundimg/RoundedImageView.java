/*
 * Changes only onDraw: the canvas is clipped to an oval of the view's current size before the
 * normal image draw.
 */
package cn.branonex.drivingexam.widget.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its picture cut to the oval of its bounds (a circle when it is square),
 * as the avatars are.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Rebuilt on every draw so the oval follows size changes: a 100×60 view draws an ellipse,
        // a 100×100 view a circle.
        clip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn afterwards.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
