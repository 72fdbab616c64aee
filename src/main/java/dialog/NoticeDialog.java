/*
 * Builds a dialog entirely in code. The Builder's public fields are read once, when build runs, so
 * changing them afterwards doesn't touch a dialog already made. build lays out a white vertical
 * column with the title, a message area and a row of two buttons. Each call returns a fresh
 * dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrimex.base.R;

import util.display.DisplayUtil;

/**
 * A notice with a title, a message (its links can be clicked) and two buttons. A button closes
 * the dialog, then runs its listener.
 */
public final class NoticeDialog extends Dialog {

    public NoticeDialog(Context context) {
        super(context, R.style.dialog_zy_common_style);
    }

    public static final class Builder {
        private final Context context;
        public CharSequence title;
        public CharSequence message;
        public int messageGravity = Gravity.START;
        public CharSequence negativeText;
        public View.OnClickListener negativeListener;
        public CharSequence positiveText;
        public View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Dialog build() {
            NoticeDialog dialog = new NoticeDialog(context);
            // 12 dp in pixels, used on all four sides, e.g. 33 px at a density of 2.75 (33 + 0.5
            // cast down).
            int padding = DisplayUtil.dpToPx(context, 12);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, padding);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(messageGravity);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            // Zero height with weight 1 lets the message take the column's leftover height, so the
            // buttons stay in view below it.
            root.addView(messageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

            LinearLayout buttons = new LinearLayout(context);
            // Both buttons get zero width and weight 1, so each takes half the row, with the
            // negative one on the left. Both are added even when their text is null.
            buttons.addView(button(dialog, negativeText, negativeListener),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            buttons.addView(button(dialog, positiveText, positiveListener),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(buttons);

            dialog.setContentView(root);
            // With both set, back and outside taps do nothing, so the only way out is one of the
            // two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private Button button(final Dialog dialog, CharSequence text, final View.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                // A null listener makes the button just close the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            return button;
        }
    }
}
