/*
 * Clickable text span that marks itself clicked and hands the click to a ClickHandler made for the
 * splash activity. The framework asks updateDrawState for the span's look each time the text is
 * drawn, so the colour switches on the next redraw.
 */
package ui.splash;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.xiaomi.ads.ClickHandler;

/**
 * 《隐私政策》 in the privacy dialog: opens the privacy policy. It takes the second colour once
 * clicked.
 */
public final class PrivacySpan extends ClickableSpan {

    private final SplashActivity activity;
    private final int color;
    private final int clickedColor;
    /**
     * Set on the first click and never cleared for this span.
     */
    private boolean clicked;

    public PrivacySpan(SplashActivity activity, int color, int clickedColor) {
        this.activity = activity;
        this.color = color;
        this.clickedColor = clickedColor;
    }

    @Override
    public void onClick(View widget) {
        clicked = true;
        new ClickHandler(activity).onSingleClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(clicked ? clickedColor : color);
        ds.setUnderlineText(false);
    }
}
