package app.theme.cyanea;

import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.q_2;

import com.jaredrummler.cyanea.Cyanea;

public class CyaneaFragment extends Fragment {
  public Cyanea resolveCyanea() {
    final q_2 activity = this.y();
    final CyaneaProvider cyaneaProvider = !(activity instanceof CyaneaProvider) ? null : (CyaneaProvider) activity;
    if (cyaneaProvider != null) {
      final Cyanea cyanea = cyaneaProvider.getCyanea();
      if (cyanea != null) {
        return cyanea;
      }
    }
    return Cyanea.B.b();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    Cyanea.w(this.resolveCyanea(), menu, this.A0(), false, 4);
  }
}
