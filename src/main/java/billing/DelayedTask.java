package billing;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.bus.AppPreferences;
import app.bus.MediaStoreObserver;
import app.bus.RemoteConfigManager;
import app.dialog.ButtonStyleShowListener;
import app.dialog.DismissListener;
import app.dialog.EmptyClickListener;
import app.dialog.ModeClickListener;
import app.dialog.UpgradeDialogState;
import app.theme3.ThemeManager;
import app.ui.preview.PreviewClickListener;
import app.lyrics2.LyricFormat;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.player.LyricsViewPanel;

import RuntimeFactory.AppContextHolder;

public final class DelayedTask implements Runnable {

    /* kind:
     * 0: upgrade dialog of a BillingManager
     * 1: media store change notification
     * 2: lyrics panel refresh */
    public final int kind;
    public final Object target;
    public final Object extra;
    public final boolean flag;

    public DelayedTask(LyricsViewPanel panel, androidx.fragment.app.n_2 player, boolean success) {
        kind = 2;
        this.target = panel;
        this.extra = player;
        this.flag = success;
    }

    public DelayedTask(BillingManager manager, Activity activity, boolean showDialog) {
        kind = 0;
        this.target = manager;
        this.extra = activity;
        this.flag = showDialog;
    }

    public DelayedTask(boolean selfChange, Uri uri, MediaStoreObserver.ChangeObserver observer) {
        kind = 1;
        this.flag = selfChange;
        this.target = uri;
        this.extra = observer;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                BillingManager $this$run = (BillingManager) target;
                Activity activity = (Activity) extra;
                boolean showDialog = flag;
                UpgradeDialogState state = $this$run.state;
                if (!activity.isFinishing() && !state.isShowing) {
                    String purchaseText = AppContextHolder.getInstance().getString(R.string.upgrade_purchase);
                    String freeText = AppContextHolder.getInstance().getString(R.string.upgrade_free);
                    StringBuilder builder = new StringBuilder();
                    int upgradeType = state.getUpgradeType();
                    if (upgradeType != 1) {
                        if (upgradeType != 2) {
                            if (upgradeType == 3) {
                                String oldProduct = RemoteConfigManager.Companion.getInstance().getOldProductName();
                                builder.append(AppContextHolder.getInstance().format(R.string.upgrade_old_premium_desc, oldProduct));
                                purchaseText = AppContextHolder.getInstance().getString(R.string.upgrade_agree);
                                freeText = AppContextHolder.getInstance().getString(R.string.upgrade_download_old_product);
                            }
                        } else {
                            builder.append(AppContextHolder.getInstance().getString(R.string.upgrade_premium_desc));
                            builder.append("\n\n");
                            builder.append(AppContextHolder.getInstance().format(R.string.upgrade_free_premium_exp_date,
                                    AppPreferences.Companion.getInstance().getPremiumExpiryDate()));
                        }
                    } else {
                        builder.append(AppContextHolder.getInstance().getString(R.string.upgrade_premium_desc));
                    }
                    Drawable drawable = b0.a_2.c_2.b(activity, R.drawable.ic_upgrade_24dp);
                    int accentColor = ThemeManager.accentColor;
                    drawable.mutate().setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
                    z4.b_2 dialogBuilder = new z4.b_2(activity, R.style.UpgradeDialogTheme);
                    dialogBuilder.a.c = drawable;
                    dialogBuilder.p(R.string.upgrade_dialog_title);
                    String message = builder.toString();
                    dialogBuilder.a.f = message;
                    dialogBuilder.m(R.string.dialog_cancel, EmptyClickListener.INSTANCE);
                    AppPreferences.Companion prefs = AppPreferences.Companion;
                    // Purchase buttons only for users without premium or with free premium
                    if (!prefs.getInstance().isPremium() || prefs.getInstance().isFreePremium()) {
                        AlertController.AlertParams params = dialogBuilder.a;
                        params.k = freeText;
                        params.l = PreviewClickListener.INSTANCE;
                        params.g = purchaseText;
                        params.h = ModeClickListener.INSTANCE;
                    }
                    AlertDialog dialog = dialogBuilder.a();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setOnDismissListener(new DismissListener(state));
                    dialog.setOnShowListener(new ButtonStyleShowListener(dialog, showDialog, state, $this$run, activity));
                    if (!activity.isFinishing() && !state.isShowing) {
                        dialog.show();
                        state.isShowing = true;
                    }
                }
            }
            case 1 -> {
                boolean selfChange = flag;
                Uri uri = (Uri) target;
                MediaStoreObserver.ChangeObserver observer = (MediaStoreObserver.ChangeObserver) extra;
                observer.listener.onMediaChanged(selfChange, uri);
            }
            default -> {
                LyricsViewPanel panel = (LyricsViewPanel) target;
                androidx.fragment.app.n_2 player = (androidx.fragment.app.n_2) extra;
                boolean hasLyricsPanel = flag;
                if (panel.lyricFormat != LyricFormat.ASS) {
                    LyricsViewPanel.updateLyrics(panel, player, hasLyricsPanel);
                }
            }
        }
    }
}
