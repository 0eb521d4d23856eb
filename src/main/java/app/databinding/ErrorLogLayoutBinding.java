/*
 * Base binding for the error-log layout. It keeps final references to a contact button, a refresh
 * button and a log text view, each assigned once in the constructor. The component, root and local
 * field count go to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ErrorLogLayoutBinding extends ViewDataBinding {

  public final Button btnContact;

  public final Button btnRefresh;

  public final TextView tvErrorLog;

  public ErrorLogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnContact, Button btnRefresh, TextView tvErrorLog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContact = btnContact;
    this.btnRefresh = btnRefresh;
    this.tvErrorLog = tvErrorLog;
  }
}
