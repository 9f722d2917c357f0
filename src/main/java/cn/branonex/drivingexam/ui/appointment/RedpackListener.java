/*
 * Callbacks for three red-packet events, each receiving the affected Redpack.
 */
package cn.branonex.drivingexam.ui.appointment;

import cn.branonex.drivingexam.model.appointment.Redpack;

public interface RedpackListener {

    public void onRedpackReceived(Redpack redpack);

    public void onRedpackShared(Redpack redpack);

    public void onRedpackSelected(Redpack redpack);

}
