/*
 * Kotlin three-argument callback for the folder detail list bar: it writes the prepared title into
 * the bar's text view and returns whether the presenter's adapter holds any items. The view group
 * and image view are checked for null but not used.
 */
package app.folders;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.ui.library.folders.FolderDetailFragment;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.ui.list.ItemAdapter;

public final class TitleBinder extends Lambda<Boolean> implements Function3<ViewGroup, ImageView, TextView, Boolean> {
    
    public final String title;
    
    public final FolderDetailFragment fragment;
    
    public TitleBinder(String title, FolderDetailFragment fragment) {
        super(3);
        this.title = title;
        this.fragment = fragment;
    }
    
    @Override
    public Boolean invoke(ViewGroup viewGroup, ImageView imageView, TextView tv) {
        Intrinsics.checkNotNullParameter(viewGroup, "$noName_0");
        Intrinsics.checkNotNullParameter(imageView, "$noName_1");
        Intrinsics.checkNotNullParameter(tv, "title");
        
        tv.setText(this.title);
        
        // true when the list has items
        FolderDetailFragment target = this.fragment;
        ItemAdapter adapter = target.getPresenter().adapter;
        // A missing adapter counts as zero items, so the result is false.
        return (adapter == null ? 0 : adapter.getItemCount()) > 0;
    }
    
}
