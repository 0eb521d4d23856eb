/*
 * Handles toolbar menu clicks for two hosts, and the constructor used decides which one. For the
 * lyrics editor, apply forwards to the activity and upload validates four inputs before the view
 * model sends them. Upload shows progress and disables input first, and UploadResultCallback or
 * the catch block undoes that.
 */
package app.lyrics;

import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.ads.PlayerActionClickListener;
import app.dialog.ErrorUnitLambda;
import app.dialog.UnitLambda;
import app.ui.scroll.TrackDetailFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
  /**
   * 0 for a LyricsEditorActivity target and 1 for a TrackDetailFragment target; onMenuItemClick
   * casts target according to this value.
   */
  public final int kind;
  public final Object target;

  public ToolbarMenuListener(LyricsEditorActivity activity) {
    kind = 0;
    target = activity;
  }

  public ToolbarMenuListener(TrackDetailFragment fragment) {
    kind = 1;
    target = fragment;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    switch (kind) {
      case 0: {
        LyricsEditorActivity activity = (LyricsEditorActivity) this.target;
        int menuItemId = menuItem.getItemId();
        if (menuItemId == R.id.item_apply) {
          activity.applyChanges();
          return true;
        }
        // Any id other than apply or upload is reported as unhandled, so other listeners or the
        // default menu handling can still act on it.
        if (menuItemId != R.id.item_upload) {
          return false;
        }
        try {
          String password = String.valueOf(activity.vb.passwordInput.getText());
          String name = String.valueOf(activity.vb.nameInput.getText());
          // Only the email is trimmed, so a whitespace-only email counts as empty while the other
          // fields with only spaces still pass.
          String email = String.valueOf(activity.vb.emailInput.getText()).trim();
          String note = String.valueOf(activity.vb.searchInput.getText());
          if (password.length() != 0 && name.length() != 0 && email.length() != 0 && note.length() != 0) {
            // Progress and disabled input are set before the request starts; UploadResultCallback
            // re-enables the input and hides the progress when the result arrives.
            activity.showProgress(true);
            activity.setInputEnabled(false);
            activity.getViewModel().uploadLyricsToServer(password, name, email, note, new UploadResultCallback(activity));
          } else {
            View anchor = activity.vb.searchInput;
            UnitLambda action = UnitLambda.instance;
            Context context;
            String message;
            if (anchor != null && (context = anchor.getContext()) != null) {
              message = context.getString(R.string.dialog_invalid_required_fields);
            } else {
              message = null;
            }
            if (anchor != null && !TextUtils.isEmpty(message)) {
              // The snackbar stays up to 30000 ms and uses the slide animation mode; its OK action
              // runs the given lambda through PlayerActionClickListener.
              Snackbar snackbar = Snackbar.make(anchor, message, 30000);
              snackbar.setAnchorView(anchor);
              snackbar.setAnimationMode(1);
              snackbar.setAction(R.string.dialog_ok, new PlayerActionClickListener(action, snackbar));
              snackbar.show();
            }
          }
        } catch (Throwable t) {
          // Restores the input and hides the progress on any exception, because the callback that
          // would normally do so may never run.
          activity.setInputEnabled(true);
          activity.showProgress(false);
          TextInputEditText anchor = activity.vb.searchInput;
          String localizedMessage = t.getLocalizedMessage();
          ErrorUnitLambda action = ErrorUnitLambda.instance;
          if (anchor != null && !TextUtils.isEmpty(localizedMessage)) {
            Snackbar snackbar = Snackbar.make(anchor, localizedMessage, 30000);
            snackbar.setAnchorView(anchor);
            snackbar.setAnimationMode(1);
            snackbar.setAction(R.string.dialog_ok, new PlayerActionClickListener(action, snackbar));
            snackbar.show();
          }
        }
        // Upload counts as handled even when validation fails or an exception is caught.
        return true;
      }
      default: {
        TrackDetailFragment fragment = (TrackDetailFragment) this.target;
        // Every kind other than 0 goes to the fragment, which decides whether the click is
        // handled.
        return fragment.handleMenuItem(menuItem);
      }
    }
  }
}
