/*
 * Stateless zero-argument callback that does nothing and returns Unit; PlaylistsViewModel uses its
 * shared instance as the load callback.
 */
package app.playlist;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyRefreshAction extends Lambda<Unit> implements Function0<Unit> {
   public static final EmptyRefreshAction INSTANCE = new EmptyRefreshAction();

   @Override
   public Unit invoke() {
      return Unit.INSTANCE;
   }

   public EmptyRefreshAction() {
      super(0);
   }
}
