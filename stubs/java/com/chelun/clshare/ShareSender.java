// Stand-in for the maker's share SDK (its WeChat, QQ and Weibo channels), which can't be had. It
// records the channel and content of the last share, so a caller or a test can read what was
// shared, and reports the share as done through the callback; with no channel or nothing to share
// it reports an error instead.
package com.chelun.clshare;

import android.os.Bundle;

import com.chelun.clshare.callback.ShareCallback;

public final class ShareSender {

    private static String lastChannel;
    private static Bundle lastContent;

    private ShareSender() {
    }

    public static void share(String channel, Bundle content, ShareCallback callback) {
        if (channel == null || content == null || content.isEmpty()) {
            if (callback != null) {
                callback.onError(-1, "nothing to share");
            }
            return;
        }
        lastChannel = channel;
        lastContent = content;
        if (callback != null) {
            callback.onComplete(content);
        }
    }

    public static String getLastChannel() {
        return lastChannel;
    }

    public static Bundle getLastContent() {
        return lastContent;
    }
}
