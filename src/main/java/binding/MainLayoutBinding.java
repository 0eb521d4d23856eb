/*
 * Binds activity_main, whose root view is itself the DrawerLayout. Because of that, root and
 * drawerLayout always name the same object, and getRoot returns it.
 */
package binding;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.dravador.musicat.R;
import com.google.android.material.navigation.NavigationView;

/** View binding of activity_main: the drawer and its navigation view. */
public final class MainLayoutBinding implements ViewBinding {
    public final DrawerLayout root;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    private MainLayoutBinding(DrawerLayout root, NavigationView navView) {
        this.root = root;
        this.drawerLayout = root;
        this.navView = navView;
    }

    public static MainLayoutBinding bind(View view) {
        // The view must be a DrawerLayout or the cast throws. navView is null when no view with
        // the nav_view id is found under it.
        return new MainLayoutBinding((DrawerLayout) view, view.findViewById(R.id.nav_view));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
