/*
 * Builds ShareContent for every kind of share the screens make: links, pictures saved on the
 * device, the app's own link, schools, classes, articles, forum topics and entries set by the
 * server. Every link share goes through the five-argument create, and every picture share through
 * createImageContent, so the other methods only pick the fields. Links to the app's pages start
 * from the share_app_url string resource, either with a query parameter added or with a path
 * appended.
 */
package cn.branonex.drivingexam.share;

import android.content.Context;
import android.net.Uri;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.apply.ClassInfo;
import cn.branonex.drivingexam.model.apply.School;

/**
 * Builds what the screens share: links, pictures saved on the device, and the app's own share.
 */
public class ShareContentFactory {

    /** A link; cardUrl (may be null) is the card page that stands in for the link where needed. */
    public static ShareContent create(String url, String title, String desc, String imageUrl, String cardUrl) {
        // desc becomes the text field. imagePath stays null, which marks the content as a link
        // share.
        return new ShareContent(title, desc, url, imageUrl, null, cardUrl);
    }

    public static ShareContent create(String url, String title, String desc, String imageUrl) {
        // The same as the five-argument create with no card page.
        return create(url, title, desc, imageUrl, null);
    }

    /** A picture saved at imagePath, with text (may be null). */
    public static ShareContent createImageContent(String imagePath, String text) {
        // Only text and imagePath are set, so toBundle sends just these two keys, or only
        // imagePath when text is null.
        return new ShareContent(null, text, null, null, imagePath, null);
    }

    public static ShareContent createImageContent(String imagePath) {
        return createImageContent(imagePath, null);
    }

    /**
     * A create with one string is a picture share, not a link: the string is a file path.
     */
    public static ShareContent create(String imagePath) {
        return createImageContent(imagePath, null);
    }

    /**
     * The same as createImageContent(imagePath, text).
     */
    public static ShareContent createImageShare(String imagePath, String text) {
        return createImageContent(imagePath, text);
    }

    /**
     * The same as createImageContent(imagePath, text).
     */
    public static ShareContent fromImage(String imagePath, String text) {
        return createImageContent(imagePath, text);
    }

    /** The app's own share, its link marked with the place it is shared from (may be null). */
    public static ShareContent createShareContent(String scene) {
        Context context = JiaKaoTongApplication.getAppContext();
        String url = context.getString(R.string.share_app_url);
        if (scene != null) {
            // appendQueryParameter encodes the scene and goes after any query the url already has.
            // For example, the scene "home" adds from=home.
            url = Uri.parse(url).buildUpon().appendQueryParameter("from", scene).build().toString();
        }
        // A link share with no picture, since imageUrl is null.
        return create(url, context.getString(R.string.share_app_title), context.getString(R.string.share_app_text), null);
    }

    /**
     * The app's share with no from parameter.
     */
    public static ShareContent createDefault() {
        return createShareContent(null);
    }

    public static ShareContent createValuePackageShare() {
        Context context = JiaKaoTongApplication.getAppContext();
        // Uses the app's plain link with no from parameter, but its own title and text resources.
        return create(context.getString(R.string.share_app_url), context.getString(R.string.share_value_package_title),
                context.getString(R.string.share_value_package_text), null);
    }

    public static ShareContent createVipCourseShare(String nick) {
        Context context = JiaKaoTongApplication.getAppContext();
        // nick fills the format argument of the title resource.
        return create(context.getString(R.string.share_app_url), context.getString(R.string.share_vip_course_title, nick),
                context.getString(R.string.share_vip_course_text), null);
    }

    /** The app's page of one school or class, by its id. */
    private static String pageUrl(String key, String id) {
        // For example, the key "school_id" with the id "12" appends school_id=12 to the share url,
        // after a ? or after an & when the url already has a query.
        return Uri.parse(JiaKaoTongApplication.getAppContext().getString(R.string.share_app_url)).buildUpon()
                .appendQueryParameter(key, id).build().toString();
    }

    /** A school: its name and address. */
    public static ShareContent createSchoolContent(School school) {
        // The school's address becomes the text under the title.
        return create(pageUrl("school_id", school.getId()), school.getName(), school.getAddress(), null);
    }

    /** A class: its name, school and price. */
    public static ShareContent fromClassInfo(ClassInfo classInfo) {
        // The int cast drops the decimals, so a price of 2999.9 shows as ￥2999. getSchool() must
        // not be null here, or the call throws.
        return create(pageUrl("class_id", classInfo.getId()), classInfo.getName(),
                classInfo.getSchool().getName() + " ￥" + (int) classInfo.getPrice(), null);
    }

    /** An article: its page (the new layout's or the old one's), title, source and cover. */
    public static ShareContent fromInformation(cn.branonex.drivingexam.model.Information info, boolean isNewInfo,
                                               cn.branonex.drivingexam.model.forum.ForumTopicModel topic) {
        Context context = JiaKaoTongApplication.getAppContext();
        // The id is appended as a path, not a query: article 123 gives the share url followed by
        // /kjz/123 in the new layout and /info/123 in the old one.
        String url = context.getString(R.string.share_app_url) + (isNewInfo ? "/kjz/" : "/info/") + info.articleid;
        // The topic's content wins over the article's source name; with no topic, or a topic
        // without content, src_name is used.
        String text = topic != null && topic.getContent() != null ? topic.getContent() : info.src_name;
        // Only the first picture is used; an empty or null list gives a link share without an
        // image.
        String image = info.getImgs() != null && !info.getImgs().isEmpty() ? info.getImgs().get(0) : null;
        return create(url, info.getTitle(), text, image);
    }

    /** A forum topic: its page, title (else its text) and first picture; null without a topic. */
    public static ShareContent create(cn.branonex.drivingexam.model.forum.ForumTopicModel topic) {
        // Callers get null back, not an empty share, and must check for it.
        if (topic == null) {
            return null;
        }
        String url = JiaKaoTongApplication.getAppContext().getString(R.string.share_app_url) + "/topic/" + topic.getTid();
        // A null or empty title falls back to the content, so a topic with no title shows its
        // content as both title and text.
        String title = topic.getTitle() != null && !topic.getTitle().isEmpty() ? topic.getTitle() : topic.getContent();
        // Uses the full picture's url, not its thumbnail, and only for the first picture.
        String image = topic.getImg() != null && !topic.getImg().isEmpty() ? topic.getImg().get(0).getUrl() : null;
        return create(url, title, topic.getContent(), image);
    }

    /**
     * A share set by the server's config; text (may be empty) and url (may be null) take the
     * place of the entry's own. Weibo has no link cards, so there the link goes into the text.
     */
    public static ShareContent fromShareInfo(cn.branonex.drivingexam.model.ShareConfig.ShareInfo info, String text,
                                             String url, boolean isWeibo) {
        // Any non-null url wins, even an empty one; only null falls back to the entry's url.
        String link = url != null ? url : info.url;
        // Unlike url, text must be non-empty to win; "" falls back to info.desc.
        String desc = text != null && !text.isEmpty() ? text : info.desc;
        if (isWeibo && link != null) {
            // For example, desc "Try it" and link L give "Try it L", and with no desc the text is
            // just L. With a null link, Weibo gets the text alone.
            desc = (desc == null ? "" : desc + " ") + link;
        }
        // The entry's title and picture are always used as they are.
        return create(link, info.title, desc, info.img);
    }

    public static ShareContent createFromShareInfo(cn.branonex.drivingexam.model.ShareConfig.ShareInfo info, String text,
                                                   String url, boolean isWeibo) {
        // The same as fromShareInfo with the same arguments.
        return fromShareInfo(info, text, url, isWeibo);
    }
}
