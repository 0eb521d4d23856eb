package app.playlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

import checks.Intrinsics;
import core.MenuEntry;
import app.dialog.ChipClickListener;
import app.tasks.PlayerMinibarBinding;

/**
 * Fills the dialog's chip group when the dialog is shown, one chip per menu entry.
 */
public final class MenuChipsShowListener implements DialogInterface.OnShowListener {
   public final List menuItems;
   public final Activity activity;
   public final PlayerMinibarBinding binding;
   public final List songs;
   public final androidx.appcompat.app.d_2 dialog;

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      Iterable menuItems = this.menuItems;
      Activity activity = this.activity;
      PlayerMinibarBinding binding = this.binding;
      List songs = this.songs;
      androidx.appcompat.app.d_2 dialog = this.dialog;
      Intrinsics.checkNotNullParameter(menuItems, "$menuList");
      Intrinsics.checkNotNullParameter(activity, "$activity");
      Intrinsics.checkNotNullParameter(binding, "$vb");
      Intrinsics.checkNotNullParameter(songs, "$songs");
      Intrinsics.checkNotNullParameter(dialog, "$dlg");
      for (MenuEntry entry : (Iterable<MenuEntry>) menuItems) {
         // A new chip is inflated for each entry and added to the group before its text and icon
         // are set.
         Chip chip = (Chip) androidx.lifecycle.u_2.d(activity.getLayoutInflater()).d;
         Intrinsics.checkNotNullExpressionValue(chip, "inflate(activity.layoutInflater).root");
         ((ChipGroup) binding.chipGroup).addView(chip);
         chip.setText((CharSequence) entry.title);
         // The icon stays hidden unless the entry carries a drawable.
         chip.setChipIconVisible(false);
         Drawable icon = (Drawable) entry.icon;
         if (icon != null) {
            chip.setChipIcon(icon);
            chip.setChipIconVisible(true);
         }

         // Each chip's listener receives its entry, the activity, the songs and the dialog, so a
         // click can act on them.
         chip.setOnClickListener(new ChipClickListener(entry, activity, songs, dialog));
      }
   }

   public MenuChipsShowListener(List menuItems, Activity activity, PlayerMinibarBinding binding, List songs, androidx.appcompat.app.d_2 dialog) {
      this.menuItems = menuItems;
      this.activity = activity;
      this.binding = binding;
      this.songs = songs;
      this.dialog = dialog;
   }
}
