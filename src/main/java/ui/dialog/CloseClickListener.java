/*
 * Dismisses the reward dialog first, then passes the same view to the params' onCancel, so the
 * cancel handler runs after the dialog is gone.
 */
package ui.dialog;

import android.view.View;

/**
 * The dialog's close button: the dialog goes and the unlock is given up.
 */
public final class CloseClickListener implements View.OnClickListener {
    private final RewardDialog.Params params;
    private final RewardDialog dialog;

    public CloseClickListener(RewardDialog.Params params, RewardDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        params.onCancel.onClick(v);
    }
}
