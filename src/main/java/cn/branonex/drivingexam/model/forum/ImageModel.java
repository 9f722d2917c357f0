/*
 * Holds one picture's full url, thumbnail url, pixel size and caption as Gson fills them, and
 * derives from the url the id of the picture's img element in an article page.
 */
package cn.branonex.drivingexam.model.forum;

/**
 * A picture of a topic, reply or article (Gson): the full picture's url, its thumbnail, its size
 * in pixels (as text) and a caption.
 */
public class ImageModel {

    private String url;
    private String thumb;
    private String width;
    private String height;
    private String desc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The id of this picture's img element in an article page: "img_" and the url's hash in hex. */
    public String getWebviewImgTagId() {
        // String.valueOf keeps a null url from throwing, since it hashes the text "null" instead.
        // toHexString prints a negative hash unsigned, so a hash of -1 gives "img_ffffffff". Equal
        // urls always give the same id.
        return "img_" + Integer.toHexString(String.valueOf(url).hashCode());
    }
}
