package app.music;

import d6.e_2;
import g7.a_2$a;

/**
 * Each result set runs exactly one callback: onGranted when resultSet.a() is true, otherwise
 * onDenied.
 */
public final class PermissionResultHandler implements g7.a_2.b_2 {
   public final sa.a_2<ha.m_2> onDenied;
   public final sa.a_2<ha.m_2> onGranted;

   public PermissionResultHandler(sa.a_2<ha.m_2> onGranted, sa.a_2<ha.m_2> onDenied) {
      this.onGranted = onGranted;
      this.onDenied = onDenied;
   }

   @Override
   public void a(g7.a_2.c_2 callback, String... permissions) {
      e_2.f(callback, "callback");
      e_2.f(permissions, "permissions");
      // The cast requires callback to be an a_2$a. Any other implementation throws
      // ClassCastException.
      a_2$a rationale = (a_2$a) callback;
      rationale.this$0.b(rationale.val$a);
   }

   @Override
   public void b(g7.a_2.f_2 resultSet) {
      e_2.f(resultSet, "resultSet");
      if (resultSet.a()) {
         this.onGranted.a();
      } else {
         this.onDenied.a();
      }
   }
}
