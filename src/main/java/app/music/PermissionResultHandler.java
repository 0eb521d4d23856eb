/*
 * Adapts Permiso's callback to two Kotlin lambdas. showRationale continues the request immediately
 * without showing any explanation. onResult invokes onGranted only when every requested permission
 * was granted and onDenied otherwise, so exactly one of them runs for each result.
 */
package app.music;

import app.permission.Permiso;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultHandler implements Permiso.Callback {
   public final Function0<Unit> onDenied;
   public final Function0<Unit> onGranted;

   public PermissionResultHandler(Function0<Unit> onGranted, Function0<Unit> onDenied) {
      this.onGranted = onGranted;
      this.onDenied = onDenied;
   }

   @Override
   public void showRationale(Permiso.Rationale callback, String... permissions) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      Intrinsics.checkNotNullParameter(permissions, "permissions");
      // Confirming the rationale at once lets Permiso carry on with the request without waiting on
      // any UI.
      callback.onRationaleProvided();
   }

   @Override
   public void onResult(Permiso.PermissionStates resultSet) {
      Intrinsics.checkNotNullParameter(resultSet, "resultSet");
      if (resultSet.isAllGranted()) {
         this.onGranted.invoke();
      } else {
         this.onDenied.invoke();
      }
   }
}
