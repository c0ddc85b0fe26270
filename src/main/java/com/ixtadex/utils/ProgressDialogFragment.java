/*
 * Wraps a ProgressDialog in a DialogFragment so the fragment manager shows and dismisses it under
 * a tag.
 */
package com.ixtadex.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The "Loading" dialog shown while the search tab prepares its data.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog needs the hosting activity, so it is built here, once the fragment is
        // attached, not in newInstance.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading");
        return dialog;
    }
}
