/*
 * Opens the privacy policy URL in whichever app handles ACTION_VIEW. The URL is read from
 * SdkOptional at click time, so a later setConfig takes effect. Taps within a second of the last
 * accepted one are dropped by SingleClickListener before onSingleClick runs. An empty URL only
 * logs an error and opens nothing.
 */
package app.xiaomi.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.interf.SingleClickListener;
import com.evrimex.core.util.common.ZyLog;

import util.process.TextHelper;

/**
 * The float menu's 隐私政策: opens the privacy policy.
 */
public final class ClickHandler extends SingleClickListener {

    private final Activity activity;

    public ClickHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleClick(View v) {
        String url = SdkOptional.get().getConfig().getUserPrivacy();
        if (TextHelper.isEmpty(url)) {
            ZyLog.showError("ClickHandler privacy url is empty.");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
