package com.ixtadex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixtadex.classifier.R;

public class UtilAlertDialog {

    public static final int RESULT_OK = 200;
    public static final int RESULT_CANCEL = 0;

    /**
     * Shows the message with an OK and a cancel button; a null label leaves that button out. OK
     * reports RESULT_OK, cancel RESULT_CANCEL, with the caller's requestCode.
     */
    public static AlertDialog showConfirmDialog(Context context, final AlertDialogListener listener,
            String message, String okLabel, String cancelLabel, String title, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (okLabel != null) {
            builder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onConfirmDialog(requestCode, RESULT_OK);
                }
            });
        }
        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onConfirmDialog(requestCode, RESULT_CANCEL);
                }
            });
        }
        return builder.show();
    }

    /**
     * Shows a horizontal progress dialog of the given maximum; dismissing it calls the listener.
     */
    public static ProgressDialog showDownloadDialog(Activity activity, int max,
            DialogInterface.OnDismissListener onDismissListener) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(activity.getString(R.string.downloading));
        dialog.setMax(max);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }
}
