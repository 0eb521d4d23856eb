package app.music;

import android.os.Handler;
import android.os.Looper;

import d6.e_2;
import g7.a_2$a;

public final class StoragePermissionHelper {
    /**
     * Always null; use the static method directly.
     */
    public static final StoragePermissionHelper INSTANCE = null;

    static {
        new Handler(Looper.getMainLooper());
    }

   /**
    * Requests READ_EXTERNAL_STORAGE. onGranted runs only when resultSet.a() is true, and denial
    * runs nothing.
    */
   public static final void requestReadStorage(final sa.a_2<ha.m_2> onGranted) {
      g7.a_2.d.c(new g7.a_2.b_2() {
         @Override
public void a(g7.a_2.c_2 callback, String... permissions) {
	e_2.f(callback, "callback");
	e_2.f(permissions, "permissions");
	a_2$a rationale = (a_2$a) callback;
	rationale.this$0.b(rationale.val$a);
}

         @Override
public void b(g7.a_2.f_2 resultSet) {
	e_2.f(resultSet, "resultSet");
	if (resultSet.a()) {
		onGranted.a();
	}
}
      }, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
   }
}
