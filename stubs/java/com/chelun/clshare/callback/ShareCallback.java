// Stand-in for the maker's share SDK's result callback (com.chelun.clshare.callback.ShareCallback),
// which can't be had. The share sheet stand-in takes this type, so it takes the listener one too.
package com.chelun.clshare.callback;

import android.os.Bundle;

public interface ShareCallback {
    void onComplete(Bundle values);

    void onError(int code, String msg);

    void onCancel();
}
