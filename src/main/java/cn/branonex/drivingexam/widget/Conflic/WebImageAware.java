/*
 * Lets the image loader fetch a picture for an article page without a view. The loader reads the
 * size and scale type from here, and this object only reports whether the load is still wanted.
 * The page's loading listener does the actual display. Once release is called, the loader treats
 * this target as gone.
 */
package cn.branonex.drivingexam.widget.Conflic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.utils.HtmlTextUtils;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * The target of a picture that an article page shows: no view of its own (the loading listener
 * puts the picture into the page), sized as the picture. Once released, its load is dropped.
 */
public class WebImageAware implements ImageAware {

    private final ImageModel image;
    /**
     * Volatile because the loader's own threads read the flag that release sets.
     */
    private volatile boolean released;

    public WebImageAware(ImageModel image) {
        this.image = image;
    }

    public void release() {
        released = true;
    }

    @Override
    public int getWidth() {
        // The picture's stated size lets the loader scale the decoded bitmap down to it.
        return HtmlTextUtils.toInt(image.getWidth());
    }

    @Override
    public int getHeight() {
        return HtmlTextUtils.toInt(image.getHeight());
    }

    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.CROP;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        return released;
    }

    @Override
    public int getId() {
        // The identity hash keeps each target distinct to the loader, so two pictures of the same
        // size never displace one another's load.
        return System.identityHashCode(this);
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Nothing is drawn here; the result only says whether the target still wanted the picture.
        return !released;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return !released;
    }
}
