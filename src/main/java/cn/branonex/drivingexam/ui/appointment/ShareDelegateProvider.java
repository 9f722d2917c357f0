/*
 * Supplies a ShareDelegate to whatever needs to run a share.
 */
package cn.branonex.drivingexam.ui.appointment;

import cn.branonex.drivingexam.share.ShareDelegate;

public interface ShareDelegateProvider {

    public ShareDelegate getShareDelegate();

}
