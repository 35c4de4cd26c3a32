/*
 * stubs/mmdialog: stand-in for mmDialog's MMAlertDialog (not served), shown through
 * android.app.AlertDialog. A null button text means no such button.
 */
package com.mumu.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MMAlertDialog {

    public static AlertDialog showDialog(Context context, String title, String content, String cancelText, String okText,
                                         boolean cancelable, DialogInterface.OnClickListener cancelListener,
                                         DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(cancelable);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        if (okText != null) {
            builder.setPositiveButton(okText, okListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
