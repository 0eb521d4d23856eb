/*
 * Exposes a Cyanea instance that CyaneaFragment uses to tint its menus.
 */
package app.theme.cyanea;

import com.jaredrummler.cyanea.Cyanea;

public interface CyaneaProvider {
  Cyanea getCyanea();
}
