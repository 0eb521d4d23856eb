/*
 * Gives callers the minibar's views as final fields: bind wraps an already inflated minibar root
 * and looks up each child once by its id. The class does not implement ViewBinding. Each field
 * holds whatever findViewById returned, so a field is null when the layout lacks that id, and
 * nothing here inflates a layout.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.widget.RepeatingImageButton;

/** View binding of fragment_player_minibar. */
public final class PlayerMinibarBinding {
    public final View root;
    public final ImageView image;
    public final RepeatingImageButton next;
    public final ImageButton playToggle;
    public final RepeatingImageButton prev;
    public final ProgressBar progressbar;
    public final TextView title;

    private PlayerMinibarBinding(View root) {
        this.root = root;
        this.image = root.findViewById(R.id.image);
        this.next = root.findViewById(R.id.next);
        this.playToggle = root.findViewById(R.id.play_toggle);
        this.prev = root.findViewById(R.id.prev);
        this.progressbar = root.findViewById(R.id.progressbar);
        this.title = root.findViewById(R.id.title);
    }

    public static PlayerMinibarBinding bind(View root) {
        return new PlayerMinibarBinding(root);
    }
}
