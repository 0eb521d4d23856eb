package app.playlist;

import java.util.List;

import checks.Intrinsics;
import core.Unit;
import app.callback.Function1;
import lambdas.LambdaBase;

/**
 * Shared stateless callback that rejects a null list and otherwise does nothing.
 */
public final class NoOpListConsumer extends LambdaBase implements Function1 {
   public static final NoOpListConsumer INSTANCE = new NoOpListConsumer();

   @Override
   public Object invoke(Object value) {
      Intrinsics.checkNotNullParameter((List) value, "it");
      return Unit.INSTANCE;
   }

   public NoOpListConsumer() {
      super(1);
   }
}
