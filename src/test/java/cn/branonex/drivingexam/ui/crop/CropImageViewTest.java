/*
 * Checks that CropImageView, after layout and a pre-draw pass, centres its crop frame and scales a
 * 400×600 bitmap so that it covers that frame.
 */
package cn.branonex.drivingexam.ui.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void scalesTheShownBitmapToCoverTheCentredCropFrame() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(new ImageTransform(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        view.getViewTreeObserver().dispatchOnPreDraw();

        // 1:2 frame of 864 (4/5 of 1080) high and 432 wide, centred.
        assertEquals(324, view.getLimitLeft());
        assertEquals(528, view.getLimitTop());
        // max(432/400, 864/600) = 1.44: the bitmap fills the frame's height and overlaps its width.
        assertEquals(1.44f, view.calculateScale(), 1e-4f);
        // At a scale of 1.44 the bitmap is 576 by 864. Centred in a width of 1080 it spans 252 to
        // 828, and vertically it matches the frame from 528 to 1392.
        RectF shown = view.getRotatedBounds(0);
        assertEquals(new RectF(252, 528, 828, 1392), shown);
    }
}
