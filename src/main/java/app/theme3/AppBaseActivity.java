package app.theme3;

/**
 * Empty base activity that takes all of its behavior from CyaneaAppCompatActivity.
 */
public class AppBaseActivity extends com.jaredrummler.cyanea.app.CyaneaAppCompatActivity {
}
