/*
 * Permiso installs this in place of a pending request's callback when it folds a later request
 * into that request. When the pending result arrives, the earlier callback gets it first. The
 * folded request then copies that result's states for its denied permissions and calls its own
 * callback.
 */
package app.permission;

/**
 * Forwards a result to a pending request's earlier callback and then completes the request folded into it.
 */
public class ChainedCallback implements Permiso.Callback {
    public final Permiso.Callback              delegate;
    public final Permiso.PermissionRequest     originalRequest;
    public final Permiso.PermissionRequest     newRequest;

    public ChainedCallback(Permiso permiso, Permiso.Callback delegate,
                           Permiso.PermissionRequest originalRequest, Permiso.PermissionRequest newRequest) {
        this.delegate = delegate;
        this.originalRequest = originalRequest;
        this.newRequest = newRequest;
    }

    @Override
    public void showRationale(Permiso.Rationale rationale, String... permissions) {
        newRequest.callback.showRationale(rationale, permissions);
    }

    @Override
    public void onResult(final Permiso.PermissionStates permissionStatesFromNewRequest) {
        delegate.onResult(permissionStatesFromNewRequest);

        // Permiso folds a request only when every denied permission of the folded request is a key
        // of the pending request's states, so each lookup finds an entry.
        for (String permission : originalRequest.permissionStates.getDeniedPermissions()) {
            originalRequest.permissionStates.states.put(permission, permissionStatesFromNewRequest.states.get(permission));
        }

        Permiso.PermissionRequest request = originalRequest;
        request.callback.onResult(request.permissionStates);
    }
}
