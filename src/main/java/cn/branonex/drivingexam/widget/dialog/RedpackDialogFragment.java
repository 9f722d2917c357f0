/*
 * Carries the Redpack in the fragment arguments, so it is still available when the system
 * recreates the dialog, and builds a two-button framework AlertDialog from it.
 */
package cn.branonex.drivingexam.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.appointment.Redpack;
import cn.branonex.drivingexam.ui.appointment.RedpackListener;

/**
 * Offers the thank-you red packet of an appointment; taking it is reported to the host activity,
 * when that is a RedpackListener.
 */
public class RedpackDialogFragment extends DialogFragment {

    private static final String ARG_REDPACK = "redpack";

    public static RedpackDialogFragment newInstance(Redpack redpack) {
        RedpackDialogFragment fragment = new RedpackDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_REDPACK, redpack);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without newInstance.
        final Redpack redpack = requireArguments().getParcelable(ARG_REDPACK);
        // Type 1 packets get the wording that the platform pays; every other type only says the
        // amount is random.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.redpack_give)
                .setMessage(redpack.getType() == 1 ? "平台出钱 金额随机" : "金额随机")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Only a host activity that implements RedpackListener is told. Otherwise the
                    // tap just closes the dialog, as the cancel button does.
                    if (getActivity() instanceof RedpackListener) {
                        ((RedpackListener) getActivity()).onRedpackReceived(redpack);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
