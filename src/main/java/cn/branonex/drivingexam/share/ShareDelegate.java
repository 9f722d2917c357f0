/*
 * Builds a share sheet as an AlertDialog holding a ListView, then carries out the pick. share()
 * joins the channel list (the given one, or the default five or six) with the screen's actions
 * into one list and labels each row by ShareItem.name. On a click it dismisses the sheet, flips
 * the action's selected state and asks the listener. If the listener does not handle it, the
 * static share() sends the item to ShareSender or copies the link. The selected set lives in the
 * delegate, so one delegate remembers action states across every sheet it shows.
 */
package cn.branonex.drivingexam.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.chelun.clshare.ShareSender;
import com.chelun.clshare.callback.ShareCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import cn.branonex.drivingexam.R;

/**
 * The share sheet of a screen: a list of share channels, then the screen's own actions. A pick
 * goes to the screen's OnShareItemClickListener first; a channel it leaves is shared through the
 * share SDK, and a copy-link action it leaves copies the link. The actions go to the listener, and
 * each keeps a selected state (on, off) across picks, which the listener reads from the picked view.
 */
public class ShareDelegate {

    /**
     * Fixed-size list from Arrays.asList; defaultChannels copies it before inserting, since add on
     * it would throw UnsupportedOperationException.
     */
    private static final List<ShareItem> CHANNELS = Arrays.asList(ShareItem.Wechat, ShareItem.WechatCircle,
            ShareItem.QQ, ShareItem.QZone, ShareItem.Weibo);

    private final Activity activity;
    private final boolean withFavorite;
    /**
     * Actions currently switched on; shared by every sheet this delegate shows and only ever
     * changed by a pick, so a toggled action is still on the next time a sheet opens.
     */
    private final Set<ShareItem> selected = EnumSet.noneOf(ShareItem.class);

    public ShareDelegate(Activity activity) {
        this(activity, true);
    }

    /** withFavorite: whether the default channels include WeChat favourites. */
    public ShareDelegate(Activity activity, boolean withFavorite) {
        this.activity = activity;
        this.withFavorite = withFavorite;
    }

    /**
     * Shows the sheet. title and message (may be null) head it; items (null = the default channels)
     * are the channels, customItems (may be null) the screen's actions; callback (may be null) hears
     * how the share ended, cancelling the sheet included.
     */
    public void share(String title, String message, List<ShareItem> items, List<ShareItem> customItems,
                      final ShareContent content, final ShareCallback callback, final OnShareItemClickListener listener) {
        // Copied so that appending the actions never changes the caller's list and works even when
        // that list is fixed-size.
        final List<ShareItem> shown = new ArrayList<>(items != null ? items : defaultChannels());
        final List<ShareItem> actions = customItems != null ? customItems : Collections.<ShareItem>emptyList();
        // Channels come first, then actions, so row i is always shown.get(i).
        shown.addAll(actions);
        String[] labels = new String[shown.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = shown.get(i).name;
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Rows are recycled through convertView, so the state is set on every bind;
                // otherwise a reused row would keep the state of the item it last showed.
                view.setSelected(selected.contains(shown.get(position)));
                return view;
            }
        });
        // The negative button cancels rather than dismisses, so it reaches the cancel listener and
        // the callback hears onCancel; Back cancels the same way.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : activity.getString(R.string.share_to))
                .setMessage(message)
                .setView(list)
                .setNegativeButton(R.string.cancel, (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Dismiss, not cancel: a pick never reaches the cancel listener, so onCancel is not
            // called for it.
            dialog.dismiss();
            ShareItem item = shown.get(position);
            // An item counts as an action by membership in customItems, so an entry given in both
            // lists is treated as an action.
            boolean isAction = actions.contains(item);
            // remove returns true when the item was on, turning it off; otherwise it is added.
            // E.g. Order is off, the first pick turns it on, the second off again. Channels never
            // enter the set.
            if (isAction && !selected.remove(item)) {
                selected.add(item);
            }
            // Set before the listener runs so it reads the new state from view.isSelected().
            view.setSelected(selected.contains(item));
            boolean handled = listener != null && listener.onShareItemClick(view, position, item);
            // A listener returning true stops the default handling; a null listener handles
            // nothing. Otherwise a channel is shared and CopyLink copies, while any other action
            // does nothing more: an unhandled Wechat goes to ShareSender, an unhandled Report ends
            // here.
            if (!handled && (!isAction || item == ShareItem.CopyLink)) {
                share(activity, item, content, callback);
            }
        });
    }

    /**
     * Alias of share with the same arguments and behaviour.
     */
    public void show(String title, String message, List<ShareItem> items, List<ShareItem> customItems,
                     ShareContent content, ShareCallback callback, OnShareItemClickListener listener) {
        share(title, message, items, customItems, content, callback, listener);
    }

    /**
     * Alias of share with the same arguments and behaviour.
     */
    public void showShareDialog(String title, String message, List<ShareItem> items, List<ShareItem> customItems,
                                ShareContent content, ShareCallback callback, OnShareItemClickListener listener) {
        share(title, message, items, customItems, content, callback, listener);
    }

    /**
     * A new list on every call. With withFavorite the order is Wechat, WechatCircle,
     * WechatFavorite, QQ, QZone, Weibo, since index 2 is just after WechatCircle; without it, the
     * five of CHANNELS in their order.
     */
    private List<ShareItem> defaultChannels() {
        List<ShareItem> channels = new ArrayList<>(CHANNELS);
        if (withFavorite) {
            channels.add(2, ShareItem.WechatFavorite);
        }
        return channels;
    }

    /**
     * Shares content straight to one channel; CopyLink puts its link on the clipboard instead.
     * callback (may be null) hears how it ended.
     */
    public static void share(Activity activity, ShareItem item, ShareContent content, ShareCallback callback) {
        if (item != ShareItem.CopyLink) {
            // Every item but CopyLink goes to ShareSender by its channelName, with a null bundle
            // when content is null.
            ShareSender.share(item.channelName, content != null ? content.toBundle() : null, callback);
        } else if (content == null || content.url == null) {
            if (callback != null) {
                callback.onError(-1, "no link");
            }
        } else {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // content.title becomes the clip's label and url its text; the callback then hears
            // onComplete with the content's bundle.
            clipboard.setPrimaryClip(ClipData.newPlainText(content.title, content.url));
            if (callback != null) {
                callback.onComplete(content.toBundle());
            }
        }
    }

    /**
     * Alias of the static share.
     */
    public static void shareTo(Activity activity, ShareItem item, ShareContent content, ShareCallback callback) {
        share(activity, item, content, callback);
    }
}
