package com.ixtadex.utils;

/**
 * Told which button closed a dialog of UtilAlertDialog: resultCode 200 is OK.
 */
public interface AlertDialogListener {
    void onConfirmDialog(int requestCode, int resultCode);
}
