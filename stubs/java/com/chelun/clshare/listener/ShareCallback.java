// Stand-in for the maker's share SDK's result callback under its other package
// (com.chelun.clshare.listener.ShareCallback), which can't be had. It has the same three methods,
// so it extends the callback one and both can be passed where that one is taken.
package com.chelun.clshare.listener;

public interface ShareCallback extends com.chelun.clshare.callback.ShareCallback {
}
