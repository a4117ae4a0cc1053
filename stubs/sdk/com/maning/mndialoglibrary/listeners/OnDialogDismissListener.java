// Stand-in for the MNProgressHUD dialog-dismiss callback.
package com.maning.mndialoglibrary.listeners;

public interface OnDialogDismissListener {
    void onDismiss();
}
