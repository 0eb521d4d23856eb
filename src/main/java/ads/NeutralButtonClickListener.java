package ads;

import android.view.View;

import app.bus.AppEnvironment;

/** The popup's neutral button: recommends the app through the share sheet. */
public final class NeutralButtonClickListener implements View.OnClickListener {
    public static final NeutralButtonClickListener INSTANCE = new NeutralButtonClickListener();

    @Override
    public void onClick(View view) {
        AppEnvironment.getInstance().shareApp();
    }
}
