/*
 * Concrete binding for the error-log layout, which has no bound variables. The public constructor
 * collects the views through mapBindings and passes three of them to the base class. It then tags
 * the root with this binding, marks it dirty and requests a rebind. executeBindings only clears
 * the dirty flag, so hasPendingBindings reports true from construction, or from invalidateAll,
 * until the next execution.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dravador.musicat.R;

public class ErrorLogLayoutBindingImpl extends ErrorLogLayoutBinding {

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the bindings array; slot 0 is read separately as the root
    // LinearLayout.
    sViewsWithIds.put(R.id.btn_refresh, 1);
    sViewsWithIds.put(R.id.btn_contact, 2);
    sViewsWithIds.put(R.id.tv_error_log, 3);
  }

  /**
   * Bit 0x1 marks a pending full rebind and zero means nothing is pending; executeBindings and
   * invalidateAll switch between these two values.
   */
  public long mDirtyFlags = -1;

  public ErrorLogLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root));
  }
  private ErrorLogLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot 2 is the contact button and slot 1 the refresh button, as in sViewsWithIds. The base
      // constructor takes contact first, so swapping these indices would wire the wrong button.
      super(bindingComponent, root, 0
      , (Button) bindings[2]
      , (Button) bindings[1]
      , (TextView) bindings[3]
      );
    LinearLayout mboundView0 = (LinearLayout) bindings[0];
    mboundView0.setTag(null);

    // Storing this binding under R.id.dataBinding on the root lets it be looked up from the view
    // later.
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  private static Object[] mapBindings(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    Object[] bindings = new Object[4];
    // Four slots hold the root plus the three id-mapped views.
    bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
    return bindings;
  }

  // Executes the pending bindings; this layout has no bound variables, so only the flags are cleared.
  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
  }

  // Reports whether bindings are still pending.
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout defines no variable ids, so every id is rejected.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
