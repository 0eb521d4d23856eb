package app.theme3;

/**
 * Declares no members; all behavior comes from CyaneaAppCompatActivity.
 */
public class AppBaseActivity extends com.jaredrummler.cyanea.app.CyaneaAppCompatActivity {
}
