/*
 * Shows a two-button confirmation dialog and passes the user's answer to the listener given at
 * construction. The positive button calls onDialogDelete and the negative button calls
 * onDialogCancel, and the dialog itself deletes nothing.
 */
package com.android.dahua.localfile.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.android.dahua.localfile.R;

/**
 * Asks whether to delete the selected files and tells the listener the answer.
 */
public class DeleteDialogFragment extends DialogFragment {

    /**
     * Set only by the constructor and never checked for null, so a null listener makes either
     * button throw NullPointerException when pressed.
     */
    private OnClickDialogListener mListener;

    public DeleteDialogFragment(OnClickDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The deletion is left to the listener; pressing the button only reports
                        // the choice.
                        mListener.onDialogDelete();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onDialogCancel();
                    }
                })
                .create();
    }

    /**
     * The host implements both callbacks, and each button press calls exactly one of them.
     */
    public interface OnClickDialogListener {
        void onDialogDelete();

        void onDialogCancel();
    }
}
