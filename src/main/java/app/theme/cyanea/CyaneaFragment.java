/*
 * Tints a fragment's options menu with the host activity's Cyanea instance, or with the shared
 * Cyanea instance when the host provides none.
 */
package app.theme.cyanea;

import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaredrummler.cyanea.Cyanea;

public class CyaneaFragment extends Fragment {
  public Cyanea resolveCyanea() {
    final FragmentActivity activity = this.getActivity();
    // A host that is not a CyaneaProvider, or that returns null, falls back to Cyanea.instance.
    final CyaneaProvider cyaneaProvider = !(activity instanceof CyaneaProvider) ? null : (CyaneaProvider) activity;
    if (cyaneaProvider != null) {
      final Cyanea cyanea = cyaneaProvider.getCyanea();
      if (cyanea != null) {
        return cyanea;
      }
    }
    return Cyanea.instance;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    this.resolveCyanea().tint(menu, this.requireActivity(), false);
  }
}
