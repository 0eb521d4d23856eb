/*
 * Gives the activity Cyanea theming by sending lifecycle callbacks to a CyaneaDelegate and serving
 * resources through CyaneaResources. Both objects are built by initializers and read back through
 * getValue on their holder fields. Each callback runs the delegate either before or after the
 * superclass call, and that order must be kept.
 */
package app.theme.cyanea;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import com.jaredrummler.cyanea.Cyanea;
import com.jaredrummler.cyanea.CyaneaResources;
import com.jaredrummler.cyanea.delegate.CyaneaDelegate;

import ha.c_2;
import app.callback.a_2;
import ta.g_2;
import ta.m_2;
import ta.r_2;
import app.core.mapping.f_2;

public abstract class CyaneaActivity extends d.e_2 implements CyaneaProvider {
  /**
   * Reflection descriptors for the delegate and resources properties, in the same order as the
   * holder fields.
   */
  public static final f_2[] $$delegatedProperties;
  public final c_2 delegate$delegate;
  public final c_2 resources$delegate;

  static {
    final f_2[] array = new f_2[2];
    array[0] = new m_2(r_2.a(CyaneaActivity.class), "delegate", "getDelegate()Lcom/jaredrummler/cyanea/delegate/CyaneaDelegate;");
    array[1] = new m_2(r_2.a(CyaneaActivity.class), "resources", "getResources()Lcom/jaredrummler/cyanea/CyaneaResources;");
    $$delegatedProperties = array;
  }

  public CyaneaActivity() {
    // Picks the delegate implementation matching the running SDK level.
    final class DelegateInitializer extends g_2 implements a_2 {
      DelegateInitializer() {
        super(0);
      }

      @Override
      public Object a() {
        final CyaneaActivity activity = CyaneaActivity.this;
        final Cyanea cyanea = activity.getCyanea();
        final int sdkInt = Build.VERSION.SDK_INT;
        // SDK 29 and above, 26 to 28, 24 to 25, and below 24 each get a different delegate class.
        return sdkInt >= 29 ? new i9.i_2(activity, cyanea, 0)
            : sdkInt >= 26 ? new i9.h_2(activity, cyanea, 0)
            : sdkInt >= 24 ? new i9.g_2(activity, cyanea, 0) : new i9.f_2(activity, cyanea, 0);
      }
    }
    this.delegate$delegate = c.e_2.i(new DelegateInitializer());

    final class ResourcesInitializer extends g_2 implements a_2 {
      ResourcesInitializer() {
        super(0);
      }

      @Override
      public Object a() {
        // Goes through getSuperResources because calling getResources here would reach the
        // override and try to read the resources holder that is still being built.
        final Resources resources = CyaneaActivity.getSuperResources(CyaneaActivity.this);
        final Cyanea cyanea = CyaneaActivity.this.getCyanea();
        return new CyaneaResources(resources, cyanea);
      }
    }
    this.resources$delegate = c.e_2.i(new ResourcesInitializer());
  }

  public static final Resources getSuperResources(CyaneaActivity activity) {
    return activity.callSuperGetResources();
  }

  @Override
  public void attachBaseContext(Context context) {
    // The superclass receives whatever context the delegate returns for the given one, so the
    // delegate is already needed during attachBaseContext.
    super.attachBaseContext(this.getDelegate().f(context));
  }

  @Override
  public Resources getResources() {
    final c_2 lazy = this.resources$delegate;
    return (CyaneaResources) lazy.getValue();
  }

  @Override
  public Cyanea getCyanea() {
    return Cyanea.B.b();
  }

  @Override
  public void onCreate(Bundle bundle) {
    // The delegate is called before super.onCreate, while in onPostCreate, onResume and onStart it
    // is called after the superclass.
    this.getDelegate().a(bundle);
    super.onCreate(bundle);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu supportMenuInflater) {
    this.getDelegate().b(supportMenuInflater);
    return super.onCreateOptionsMenu(supportMenuInflater);
  }

  @Override
  public void onPostCreate(Bundle bundle) {
    super.onPostCreate(bundle);
    this.getDelegate().c(bundle);
  }

  @Override
  public void onResume() {
    super.onResume();
    this.getDelegate().d();
  }

  @Override
  public void onStart() {
    super.onStart();
    this.getDelegate().e();
  }

  public final CyaneaDelegate getDelegate() {
    final c_2 lazy = this.delegate$delegate;
    return (CyaneaDelegate) lazy.getValue();
  }

  /**
   * Reaches the framework's resources, bypassing this class's override.
   */
  private Resources callSuperGetResources() {
    return super.getResources();
  }
}
