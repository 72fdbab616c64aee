/*
 * Builds the launch screen in code and makes start-up wait for privacy consent. onCreate refuses
 * non-root or restored launches and sets up a full-screen immersive window. It then points
 * SecurePrefs at its preferences file and lays out a splash image, an age badge chosen from
 * manifest meta-data, and an optional information line. If consent is not stored yet and a privacy
 * URL is configured, a dialog waits for the agree button. Every other path stores consent and
 * continues at once: enterMain, then scheduleStart, which calls onSplashEnd 3 seconds later.
 * Subclasses supply these hooks and initSdk and initDisplay.
 */
package ui.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrimex.base.R;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.util.common.ZyLog;

import dialog.NoticeDialog;
import secureprefs.SecurePrefs;
import util.display.DisplayUtil;
import util.process.TextHelper;

public abstract class SplashActivity extends Activity {

    public boolean launched = false;

    public ImageView splashImage;
    public ImageView ageBadge;

    /**
     * Target of the delayed post in scheduleStart; runs on the main thread.
     */
    private void onDelayFinished() {

        onSplashEnd();
    }

    public final void scheduleStart() {
        // Each call posts a fresh 3000 ms callback that nothing here cancels. So two calls run
        // onSplashEnd twice, and the callback still fires after finish.
        new Handler(Looper.getMainLooper()).postDelayed(this::onDelayFinished, 3000L);
    }

    public abstract void onSplashEnd();

    public abstract void initSdk();

    public abstract void enterMain();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTaskRoot is false when this activity is not the first in its task, and a saved state
        // means a recreation. Both cases finish without building any UI.
        if (!isTaskRoot() || savedInstanceState != null) {
            ZyLog.showError("禁止启动，栈异常 ...");
            finish();
            return;
        }
        // Has to come before the decor view is first read below: once the decor is installed, a
        // window feature request throws or has no effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cutout mode field exists from API 28. Short-edges mode lets the window draw into a
        // display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Hides the status and navigation bars and lays content out beneath them. Sticky immersive
        // mode keeps the bars hidden again after a swipe reveals them.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // setForceDarkAllowed exists from API 29. Turning it off keeps the white background and
        // black text from being darkened automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final View decorView = getWindow().getDecorView();

            ViewGroup contentView = decorView.findViewById(android.R.id.content);

            contentView.setForceDarkAllowed(false);
        }
        // Must come before every SecurePrefs read or write below, including isPrivacyAgreed.
        SecurePrefs.prefs = getApplication().getSharedPreferences("AboutSp", Context.MODE_PRIVATE);

        // Subclass hook, called before any content view is set.
        initDisplay();

        ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rootView = new RelativeLayout(this);
        rootView.setBackgroundColor(Color.WHITE);
        setContentView(rootView, rootLp);

        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        splashImage.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams splashLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashImage.setLayoutParams(splashLp);
        // A true getGameIsShu picks zy_age_v; false picks zy_age_h.
        splashImage.setImageResource(SdkConfig.get().getConfig().getGameIsShu() ? R.drawable.zy_age_v : R.drawable.zy_age_h);
        rootView.addView(splashImage);

        ageBadge = new ImageView(this);
        ageBadge.setScaleType(ImageView.ScaleType.FIT_CENTER);


        // The badge is 76 by 140 dp, pinned to the top end corner with 30 dp top and end margins.
        RelativeLayout.LayoutParams ageLp = new RelativeLayout.LayoutParams(
                DisplayUtil.dpToPx(this, 76), DisplayUtil.dpToPx(this, 140));
        ageLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ageLp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        ageLp.setMargins(0, DisplayUtil.dpToPx(this, 30), DisplayUtil.dpToPx(this, 30), 0);
        ageBadge.setLayoutParams(ageLp);

        // Used when the meta-data bundle cannot be read.
        int adaptiveAge = 12;
        Bundle metaData = null;
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            ZyLog.showLog("ManifestUtil#getApplicationMetaInfo is null");
        }
        if (metaData != null) {
            // Bundle.getInt returns 0 for a missing key, and 0 falls to the default case below. So
            // a manifest without this entry still shows the 12 badge; only 8 and 16 pick other
            // images.
            adaptiveAge = metaData.getInt("ZY_ADAPTIVE_AGE");
        }
        ZyLog.showLog("adaptiveAge:" + adaptiveAge);
        int resId;
        switch (adaptiveAge) {
            case 8:
                resId = R.drawable.zy_age_8;
                break;
            case 16:
                resId = R.drawable.zy_age_16;
                break;
            case 12:
            default:
                resId = R.drawable.zy_age_12;
                break;
        }
        ageBadge.setImageResource(resId);
        rootView.addView(ageBadge);

        // Added only when the text is non-empty. It sits at the bottom, with 20 dp side and bottom
        // margins.
        if (!TextUtils.isEmpty(SdkConfig.get().getSoftInformation())) {
            TextView infoTv = new TextView(this);
            infoTv.setTextColor(Color.BLACK);

            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            // setTextSize takes sp, so the px size is divided by scaledDensity. For example, at
            // density 3 with font scale 1.3, 36 px / 3.9 + 0.5 gives 9, and 9 sp is about 35 px. So
            // the text stays near 12 dp at any font scale.
            int textSize = (int) (DisplayUtil.dpToPx(this, 12) / scaledDensity + 0.5f);
            infoTv.setTextSize(textSize);
            infoTv.setGravity(Gravity.CENTER);
            infoTv.setText(SdkConfig.get().getSoftInformation());
            RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            tvLp.setMargins(
                    DisplayUtil.dpToPx(this, 20),
                    0,
                    DisplayUtil.dpToPx(this, 20),
                    DisplayUtil.dpToPx(this, 20)
            );
            rootView.addView(infoTv, tvLp);
        }
        /*隐私政策*/
       // initSdk is called only on this not-yet-agreed branch, before any dialog.
       if (!SecurePrefs.isPrivacyAgreed()) {
            initSdk();
            String privacyUrl =SdkOptional.get().getConfig().getUserPrivacy();
            if (TextHelper.isNotEmpty(privacyUrl)){
                final String interPriText = "隐私政策";
                NoticeDialog.Builder noteInfo = new NoticeDialog.Builder(this);
                noteInfo.title = interPriText;

                final String shortPriText = "         欢迎游玩我司提供的休闲游戏，我司非常重视您的隐私保护，请认真阅读《"
                        + interPriText + "》全部条款。我司将严格按照各项条款，为您提供更好的服务。";
                // Offsets 41 to 47 (end exclusive) cover the opening bracket, the four title
                // characters and the closing bracket, counting the nine leading spaces. Any edit
                // to the text before them shifts these offsets.
                SpannableString spannableString = new SpannableString(shortPriText);
                // 高亮《隐私政策》
                spannableString.setSpan(
                        new PrivacySpan(this, Color.parseColor("#1e90ff"), Color.parseColor("#fac200")),
                        41, 47,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                noteInfo.message=spannableString;
                noteInfo.messageGravity=Gravity.START;

                noteInfo.negativeText ="取消";
                // The cancel button gets this activity. The agree button goes to
                // PrivacyClickListener, which continues start-up.
                noteInfo.negativeListener =new CancelListener(this);

                noteInfo.positiveText="同意并进入";
                noteInfo.positiveListener =new PrivacyClickListener(this);
                Dialog dialog = noteInfo.build();
                Window win = dialog.getWindow();
                // Without a window the dialog is never shown and start-up never continues, so the
                // splash stays on screen.
                if (null == win) {
                    ZyLog.showError("Can't show dialog, Window get null.");
                    return;
                }
                WindowManager.LayoutParams lp = win.getAttributes();
                // Fixed 260 by 210 dp size, applied to the window before show.
                lp.width = DisplayUtil.dpToPx(this, 260);
                lp.height = DisplayUtil.dpToPx(this, 210);
                win.setAttributes(lp);
                dialog.show();
            } else {
                // A configured privacy URL that is empty skips the dialog, and consent is recorded
                // as given.
                SecurePrefs.putEncrypted("KEY_AGREE_PRIVACY", Boolean.TRUE);
                enterMain();
                scheduleStart();
            }
        } else {
            // Consent is written again on every launch after agreement, then start-up continues as
            // the agree button would.
            SecurePrefs.putEncrypted("KEY_AGREE_PRIVACY", Boolean.TRUE);
            enterMain();
            scheduleStart();
        }
    }

    public abstract void initDisplay();


}
