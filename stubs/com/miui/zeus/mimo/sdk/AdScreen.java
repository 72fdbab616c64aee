// Stand-in for the Xiaomi ad SDK (com.miui.zeus.mimo.sdk, not served): the plain view its ads show.
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * Part of the Xiaomi ad SDK stand-in: the plain view an ad shows. It ends by itself after
 * endMillis (completed) when endMillis is above 0, or when it is clicked (closed by the user).
 */
final class AdScreen {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView view;

    void show(ViewGroup container, String label, long endMillis, final Consumer<Boolean> end) {
        remove();
        view = new TextView(container.getContext());
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> finish(end, false));
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (endMillis > 0) {
            handler.postDelayed(() -> finish(end, true), endMillis);
        }
    }

    private void finish(Consumer<Boolean> end, boolean completed) {
        if (view == null) {
            return;
        }
        remove();
        end.accept(completed);
    }

    void remove() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
