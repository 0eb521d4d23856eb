/*
 * Requests the permission needed to read audio files through Permiso: READ_MEDIA_AUDIO on API
 * level 33 and later, and READ_EXTERNAL_STORAGE before that. The rationale step is confirmed at
 * once. onGranted runs only when every requested permission was granted, and a denial produces no
 * callback.
 */
package app.music;

import android.os.Handler;
import android.os.Looper;

import app.permission.Permiso;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class StoragePermissionHelper {
    public static final StoragePermissionHelper INSTANCE = null;

    static {
        new Handler(Looper.getMainLooper());
    }

   public static final void requestReadStorage(final Function0<Unit> onGranted) {
      Permiso.instance.requestPermissions(new Permiso.Callback() {
         @Override
public void showRationale(Permiso.Rationale callback, String... permissions) {
	Intrinsics.checkNotNullParameter(callback, "callback");
	Intrinsics.checkNotNullParameter(permissions, "permissions");
	callback.onRationaleProvided();
}

         @Override
public void onResult(Permiso.PermissionStates resultSet) {
	Intrinsics.checkNotNullParameter(resultSet, "resultSet");
	if (resultSet.isAllGranted()) {
		onGranted.invoke();
	}
}
      }, new String[]{android.os.Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE"});
   }
}
