/*
 * Gates a reward behind a number of watched reward ads, keeping the count encrypted in SecurePrefs
 * under rewardKey. startUnlock stores the request and runs dispatchUnlock on the activity's UI
 * thread; that method rewards at once, shows one ad, or opens the progress dialog. Each ad close
 * goes through unlockListener to recordProgress, which bumps the stored count and then either pays
 * the reward, clearing the count, or reopens the dialog. All state sits on the instance, so a new
 * startUnlock replaces the key, target and listener of any request still running.
 */
package ad.strategy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrimex.base.R;
import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.interf.SingleClickListener;
import com.evrimex.core.interf.listener.IUnlockRewardListener;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.util.common.ZyLog;

import ad.ovm.RewardAdManager;
import secureprefs.AesUtils;
import secureprefs.SecurePrefs;
import ui.dialog.CloseClickListener;
import ui.dialog.RewardDialog;
import ui.dialog.ViewDismissListener;
import util.process.TextHelper;
import util.display.DisplayUtil;

import java.lang.ref.WeakReference;

public final class UnlockDialog {

    public static final class UnlockDialogHolder {
        public static final UnlockDialog instance = new UnlockDialog();
    }

    public WeakReference<Activity> activityRef;
    public String rewardKey;
    public int requiredCount;
    public IUnlockRewardListener rewardListener;

    /**
     * activityRef is never assigned in this class and must hold a live activity before this call,
     * since get() is dereferenced directly.
     */
    public final void startUnlock(String rewardKey, int requiredCount, IUnlockRewardListener listener) {
        this.rewardKey = rewardKey;
        this.requiredCount = requiredCount;
        this.rewardListener = listener;
        activityRef.get().runOnUiThread(this::dispatchUnlock);
    }

    public final void dispatchUnlock() {
        // A target of 0 or below pays the reward immediately without showing any ad.
        if (requiredCount < 1) {
            rewardListener.onUnlockReward(rewardKey);
            return;
        }
        // A target of 1 skips the dialog. The close then goes to recordProgress, where 0 + 1
        // reaches 1, so the key is removed and the reward paid.
        if (requiredCount == 1) {
            IOVMConfig config = SdkConfig.get().getConfig();
            RewardAdManager.RewardInstanceHolder.instance.showRewardAd(config.getDefaultRewardId(), unlockListener);
            return;
        }
        String progressHash = SecurePrefs.prefs.getString(rewardKey, null);
        // No stored value means 0 views. A stored value that doesn't decrypt to a decimal integer
        // makes parseInt throw.
        int currentProgress = (progressHash == null) ? 0 : Integer.parseInt(AesUtils.decrypt(progressHash));
        // Progress left from an earlier session can already meet the target, e.g. 3 stored for a
        // target of 3, which pays the reward without another ad.
        if (currentProgress >= requiredCount) {
            SecurePrefs.remove(rewardKey);
            rewardListener.onUnlockReward(rewardKey);
        } else {
            showUnlockDialog();
        }
    }

    public final IOVMADListener unlockListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdFail(int code, String msg) {
            // The ad's own code is replaced by Constants.ERR_CODE; only its message is passed on.
            rewardListener.onUnlockFailed(Constants.ERR_CODE, msg);
        }

        @Override
        public void onAdClose() {
            // Every close counts as one view; no completion signal is checked here.
            recordProgress();
        }
    };

    public final void recordProgress() {
        String countStr = SecurePrefs.prefs.getString(rewardKey, null);
        int currentCount = (countStr == null) ? 0 : Integer.parseInt(AesUtils.decrypt(countStr));

        // Example with target 3: a stored 1 becomes 2, is saved, and the dialog shows 2/3. The
        // next close makes 3, removes the key and pays the reward.
        int updatedCount = currentCount + 1;
        SecurePrefs.putEncrypted(rewardKey, Integer.valueOf(updatedCount));

        if (updatedCount >= requiredCount) {
            SecurePrefs.remove(rewardKey);
            rewardListener.onUnlockReward(rewardKey);
        } else {
            // runOnUiThread runs at once on the UI thread and posts otherwise, so the dialog is
            // built there whatever thread delivered the close.
            activityRef.get().runOnUiThread(this::showUnlockDialog);
        }
    }

    public final void showUnlockDialog() {
        String hashCount = SecurePrefs.prefs.getString(rewardKey, null);
        int manualWatchedCount = hashCount == null ? 0 : Integer.parseInt(AesUtils.decrypt(hashCount));

        Context context = activityRef.get();
        RewardDialog.Params params = new RewardDialog.Params(context);
        params.text = manualWatchedCount + "/" + requiredCount;
        params.onConfirm = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Confirm starts another default-placement ad with unlockListener, so its close
                // comes back to recordProgress.
                IOVMConfig config = SdkConfig.get().getConfig();
                RewardAdManager.RewardInstanceHolder.instance.showRewardAd(config.getDefaultRewardId(), unlockListener);
            }
        };
        params.onCancel = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                rewardListener.onUnlockFailed(Constants.ERR_CODE, "用户取消观看");
            }
        };
        RewardDialog dialog = new RewardDialog(context, R.style.dialog_zy_common_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_zy_unlock_game_reward, null);

        TextView tvPrPer = view.findViewById(R.id.tv_pr_per);
        if (TextHelper.isNotEmpty(params.text)) {
            tvPrPer.setText(params.text);
        }
        View ivPrClose = view.findViewById(R.id.iv_pr_close);
        ivPrClose.setOnClickListener(new CloseClickListener(params, dialog));
        view.setOnClickListener(new ViewDismissListener(params, dialog));

        dialog.setContentView(view);
        dialog.setCancelable(false);//用户不可取消
        dialog.setCanceledOnTouchOutside(false);//点击外部不可取消

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {//异常处理
            ZyLog.showError("Can't show dialog, Window get null.");
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Portrait sizes use the short side, so 1080 gives 972 x 669. Landscape takes its width
        // from the long side and its height from the short side, so 1920 x 1080 gives 1728 x 651.
        boolean isShu = SdkConfig.get().getConfig().getGameIsShu();
        if (isShu) {
            lp.width = (int) (DisplayUtil.getShortSide(activityRef.get()) * 0.9);
            lp.height = (int) (DisplayUtil.getShortSide(activityRef.get()) * 0.62);
        } else {
            lp.width = (int) (DisplayUtil.getLongSide(activityRef.get()) * 0.9);
            lp.height = (int) (DisplayUtil.getShortSide(activityRef.get()) * 0.9 * 0.67);
        }
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
