/*
 * Dialog shell for the unlock offer. Its Params carry the context, the progress text, and the
 * confirm and cancel handlers that ViewDismissListener and CloseClickListener call after
 * dismissing it.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evrimex.core.interf.SingleClickListener;

/**
 * 解锁奖励弹窗
 */
public final class RewardDialog extends Dialog {

    public RewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static final class Params {
        public final Context context;
        /**
         * The progress shown, such as "2/3".
         */
        public String text;
        /**
         * Watch an ad.
         */
        public SingleClickListener onConfirm;
        /**
         * Give the unlock up.
         */
        public SingleClickListener onCancel;

        public Params(Context context) {
            this.context = context;
        }
    }
}
