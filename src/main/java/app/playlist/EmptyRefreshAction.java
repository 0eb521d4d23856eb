package app.playlist;

import core.Unit;
import app.callback.Function0;
import lambdas.LambdaBase;

/**
 * Shared no-op callback used as the default after playlists load.
 */
public final class EmptyRefreshAction extends LambdaBase implements Function0 {
   public static final EmptyRefreshAction INSTANCE = new EmptyRefreshAction();

   @Override
   public Object invoke() {
      return Unit.INSTANCE;
   }

   public EmptyRefreshAction() {
      super(0);
   }
}
