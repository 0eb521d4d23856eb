/*
 * Kotlin callback that fills the folders screen's list bar and returns true whenever it completes.
 * In explorer mode the title is the full path of the view model's current folder; otherwise it is
 * the plural folder-count string for the adapter's item count. When the bar has a back icon, the
 * icon is tinted with the theme's primary color and wired to a FolderClickListener in mode 1,
 * which opens the parent folder.
 */
package app.folders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravador.musicat.R;

import java.util.Arrays;

import app.ui.scroll.TrackFragment;
import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.ui.list.ItemAdapter;
import app.theme3.ThemeManager;

public final class ToolbarBinder extends Lambda<Boolean> implements Function3<ViewGroup, ImageView, TextView, Boolean> {
    
    public final FoldersFragment fragment;
    
    public ToolbarBinder(FoldersFragment fragment) {
        super(3);
        this.fragment = fragment;
    }
    
    @Override
    public Boolean invoke(ViewGroup bar, ImageView icon, TextView title) {
        Intrinsics.checkNotNullParameter(bar, "bar");
        Intrinsics.checkNotNullParameter(icon, "$noName_1");
        Intrinsics.checkNotNullParameter(title, "title");
    
        AppPreferences instance = AppPreferences.getInstance();
        boolean folderShowExplorer = instance.isFolderShowExplorer();
        if (folderShowExplorer) {
            FoldersViewModel foldersViewModel = fragment.vm;
            if (foldersViewModel != null) {
                title.setText(foldersViewModel.currentFolder.fullPath());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
        } else {
            // The cast needs the fragment to be a TrackFragment at runtime to reach its
            // controller.
            TrackFragment trackFragment = (TrackFragment) this.fragment;
            ItemAdapter i = trackFragment.getController().adapter;
            // A null adapter counts as 0 folders.
            int itemCount = 0;
            if (i != null) {
                itemCount = i.getItemCount();
            }
    
            AppEnvironment environment = AppEnvironment.getInstance();
            String quantityText = environment.getQuantityText2(R.plurals.Nfolders, itemCount);
            // The plural string is a format pattern that the count fills; with a "%d folders"
            // pattern, 3 gives "3 folders".
            String string = String.format(quantityText, Arrays.copyOf(new Object[]{Integer.valueOf(itemCount)}, 1));
            Intrinsics.checkNotNullExpressionValue(string, "java.lang.String.format(format, *args)");
            title.setText(string);
        }
    
        ImageView iv_back = (ImageView) bar.findViewById(R.id.icon2);
        if (iv_back != null) {
            FoldersFragment fragment2 = this.fragment;
            
            // visible only in explorer mode away from the root folder
            if (AppPreferences.getInstance().isFolderShowExplorer()) {
                FoldersViewModel foldersViewModel = fragment2.vm;
                if (foldersViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // 8 is View.GONE and 0 is View.VISIBLE, so the arrow hides at the root.
                iv_back.setVisibility(foldersViewModel.currentFolder.isRoot() ? 8 : 0);
            } else {
                iv_back.setVisibility(8);
            }
            
            // tint icon
            ThemeManager theme = ThemeManager.INSTANCE;
            int color = ThemeManager.getPrimaryColor();
            
            // load icon
            Context context = AppEnvironment.getInstance().getContext();
            Drawable arrow = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_24dp);
            if (arrow != null) {
                // mutate() gives this drawable its own state, so the color filter does not tint
                // other uses of the same resource.
                arrow.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            // If the drawable is missing, null clears the icon, but the listener below is still
            // set.
            iv_back.setImageDrawable(arrow);
            
            // wire click
            iv_back.setOnClickListener(new FolderClickListener(fragment2, 1));
        }
        
        // The result does not depend on the bar's contents.
        return Boolean.TRUE;
    }
    
}
