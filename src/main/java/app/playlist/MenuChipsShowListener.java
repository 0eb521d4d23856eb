/*
 * When its dialog appears, this listener fills the dialog's chip group with one chip per menu
 * entry. Each entry is a Triple whose second value is the chip text and whose third is an optional
 * icon. Every chip gets a ChipClickListener that holds the whole entry along with the activity,
 * the songs and the dialog, so what a tap does is left to that listener.
 */
package app.playlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

import androidx.appcompat.app.AlertDialog;

import com.dravador.musicat.R;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;
import app.dialog.ChipClickListener;

public final class MenuChipsShowListener implements DialogInterface.OnShowListener {
   public final List menuItems;
   public final Activity activity;
   public final ChipsDialogBinding binding;
   public final List songs;
   public final AlertDialog dialog;

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      Iterable menuItems = this.menuItems;
      Activity activity = this.activity;
      ChipsDialogBinding binding = this.binding;
      List songs = this.songs;
      AlertDialog dialog = this.dialog;
      Intrinsics.checkNotNullParameter(menuItems, "$menuList");
      Intrinsics.checkNotNullParameter(activity, "$activity");
      Intrinsics.checkNotNullParameter(binding, "$vb");
      Intrinsics.checkNotNullParameter(songs, "$songs");
      Intrinsics.checkNotNullParameter(dialog, "$dlg");
      // Chips are added in list order, and an empty menu list leaves the group empty. Each call
      // adds new chips without removing earlier ones.
      for (Triple entry : (Iterable<Triple>) menuItems) {
         Chip chip = (Chip) activity.getLayoutInflater().inflate(R.layout.item_chip, null, false);
         Intrinsics.checkNotNullExpressionValue(chip, "inflate(activity.layoutInflater).root");
         ((ChipGroup) binding.chipGroup).addView(chip);
         chip.setText((CharSequence) entry.getSecond());
         // The icon is hidden first, so an entry whose third value is null shows a text-only chip.
         chip.setChipIconVisible(false);
         Drawable icon = (Drawable) entry.getThird();
         if (icon != null) {
            chip.setChipIcon(icon);
            chip.setChipIconVisible(true);
         }

         // The Triple's first value is not read here; it reaches the click listener with the rest
         // of the entry.
         chip.setOnClickListener(new ChipClickListener(entry, activity, songs, dialog));
      }
   }

   public MenuChipsShowListener(List menuItems, Activity activity, ChipsDialogBinding binding, List songs, AlertDialog dialog) {
      this.menuItems = menuItems;
      this.activity = activity;
      this.binding = binding;
      this.songs = songs;
      this.dialog = dialog;
   }
}
