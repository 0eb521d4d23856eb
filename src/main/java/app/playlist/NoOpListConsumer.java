/*
 * One-argument list callback that only rejects a null argument and otherwise does nothing,
 * returning Unit. Its single shared instance can stand in wherever a list consumer is required.
 */
package app.playlist;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpListConsumer extends Lambda<Unit> implements Function1<List, Unit> {
   public static final NoOpListConsumer INSTANCE = new NoOpListConsumer();

   @Override
   public Unit invoke(List value) {
      Intrinsics.checkNotNullParameter((List) value, "it");
      return Unit.INSTANCE;
   }

   public NoOpListConsumer() {
      super(1);
   }
}
