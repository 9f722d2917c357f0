/*
 * Holds the Callback that a publish dialog calls with the user's choice; the outer interface
 * itself declares nothing.
 */
package cn.branonex.drivingexam.widget;

/**
 * Listens to the choices of a publish dialog.
 */
public interface ActionDialogListener {

    /** Goes on with publishing: as the user, or without the nickname asked for. */
    interface Callback {
        void onSend();

        void onSendIgnoreName();
    }
}
