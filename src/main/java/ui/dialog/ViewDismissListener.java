/*
 * Same order as the close button: the dialog is dismissed first, then the params' onConfirm gets
 * the clicked view.
 */
package ui.dialog;

import android.view.View;

/**
 * A tap on the dialog: the dialog goes and an ad plays.
 */
public final class ViewDismissListener implements View.OnClickListener {
    private final RewardDialog.Params params;
    private final RewardDialog dialog;

    public ViewDismissListener(RewardDialog.Params params, RewardDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        params.onConfirm.onClick(v);
    }
}
