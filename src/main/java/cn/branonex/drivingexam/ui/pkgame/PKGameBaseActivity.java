/*
 * Base for PK screens: it implements PkMessageListener with an empty onMessage, so subclasses
 * override it only when they handle messages.
 */
package cn.branonex.drivingexam.ui.pkgame;

import cn.branonex.drivingexam.model.pkgame.PKMessage;
import cn.branonex.drivingexam.model.pkgame.PkMessageListener;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;

/**
 * 消息基类
 */
public class PKGameBaseActivity extends BaseActionBarActivity implements PkMessageListener {

    @Override
    public void onMessage(PKMessage message) {

    }
}
