/*
 * Abstract contract for the theme delegates: lifecycle hooks for create, post-create, resume and
 * destroy, plus returning the Context to attach and setting up the options menu.
 */
package app.theme;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

/**
 * The delegate implementation base class
 */
public abstract class DelegateBase {

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onPostCreate(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract Context attachBaseContext(Context context);

    public abstract void onDestroy();

    public abstract void onCreateOptionsMenu(Menu menu);
}
