package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Requests runtime permissions and reports the results to callbacks.
 * <p/>
 * To request permissions, use the requestPermissions method.
 *
 * @see #requestPermissions(Permiso.Callback, String...)
 */
public class Permiso {
    /** Activity used for permission checks and requests. */
    public WeakReference<Activity> activityRef;
    /**
     * Codes start at 1 and grow by one for each request that reaches the system flow. Requests
     * folded into a pending one never take a code.
     */
    public int nextRequestCode = 1;
    // Pending requests keyed by their request code
    public Map<Integer, Permiso.PermissionRequest> pendingRequests = new HashMap<>();

    /**
     * This is the single shared instance. Its activity must be set before any request is made.
     */
    public static Permiso instance = new Permiso();

    public static Permiso getInstance() {
        return instance;
    }

    /**
     * Grab the current activity.
     *
     * @return The current {@link Activity}
     */
    public final Activity getActivity() {
        // A null reference and a cleared reference both end in the exception below.
        Activity activity = activityRef == null ? null : activityRef.get();

        if (activity != null) {
            return activity;
        } else {
            throw new IllegalStateException("No activity set. Either subclass PermisoActivity or "
                      + "call Permiso.setActivity() in onCreate() and onResume() of your Activity.");
        }
    }

    /**
     * Implement this Callback to receive detailed information about the permissions you requested.
     */
    public interface Callback {
        /**
         * Called when a rationale should be shown for the listed permissions.
         *
         * @param rationale   The rationale handle.
         * @param permissions The permissions that need a rationale to be shown.
         */
        void showRationale(Rationale rationale, String... permissions);

        /**
         * Called with the states of the requested permissions.
         *
         * @param permissionStates Object with information about which permissions were granted and which not.
         */
        void onResult(PermissionStates permissionStates);
    }

    /**
     * Handle passed to {@link Callback#showRationale(Rationale, String...)}.
     */
    public interface Rationale {
        /** Goes on to ask the system once the rationale has been shown. */
        void onRationaleProvided();
    }

    /**
     * Within this file, only GRANTED and DENIED are ever assigned.
     */
    public enum PermissionState {
        GRANTED,
        DENIED,
        PERMANENTLY_DENIED
    }

    /**
     * Holds information about which permissions were granted and which not.
     */
    public static class PermissionStates {
        /**
         * State of each requested permission.
         */
        public Map<String, PermissionState> states;

        /**
         * Every permission starts as DENIED, and callers then overwrite the granted ones.
         * Duplicate names collapse into one entry. An empty array gives an empty map, which counts
         * as all granted.
         */
        public PermissionStates(final String[] permissions) {
            states = new HashMap<>(permissions.length);
            for (String permission : permissions) {
                states.put(permission, PermissionState.DENIED);
            }
        }

        /**
         * @return Whether all requested permissions were granted.
         */
        public boolean isAllGranted() {
            boolean holdsDenials;
            boolean holdsPermissionsInvolvingPermanentDenials;
            holdsDenials                             =  states.containsValue   (PermissionState.DENIED       );
            holdsPermissionsInvolvingPermanentDenials =  states.containsValue   (PermissionState.PERMANENTLY_DENIED);

            // True only when no entry is DENIED or PERMANENTLY_DENIED.
            return !holdsDenials   &&    !holdsPermissionsInvolvingPermanentDenials;
        }

        /**
         * @return The permissions that are denied or permanently denied.
         */
        public final String[] getDeniedPermissions() {
            // The result follows HashMap iteration order, not the order the permissions were
            // requested in.
            ArrayList<String> deniedPermissions = new ArrayList<>(this.states.size());

            for (Map.Entry<String, PermissionState> permissionStateEntry : this.states.entrySet()) {
                PermissionState entryValue = permissionStateEntry.getValue();

                if (entryValue == PermissionState.DENIED
                        || entryValue == PermissionState.PERMANENTLY_DENIED) {
                    deniedPermissions.add(permissionStateEntry.getKey());
                }
            }

            return deniedPermissions.toArray(new String[deniedPermissions.size()]);
        }
    }

    /**
     * An object to hold the details of a permission request, so we can track which permissions were
     * asked for and what callback should be invoked.
     */
    public static class PermissionRequest {
        /**
         * Replaced by a chained callback when a later request is folded into this one.
         */
        public Permiso.Callback        callback;
        /**
         * States of all requested permissions.
         */
        public PermissionStates        permissionStates;

        public PermissionRequest(Permiso.Callback callback, final String... permissions) {
            this.callback = callback;
            this.permissionStates = new PermissionStates(permissions);
        }
    }

    /**
     * Attempt to get user to grant permissions.
     *
     * @param callback    A callback that will be called with the result of the request.
     * @param permissions A list of permissions to request.
     */
    public void requestPermissions(final Callback callback, final String... permissions) {
        Activity activity = getActivity();

        final PermissionRequest request = new PermissionRequest(callback, permissions);
        for (String permission : permissions) {
            // Only permissions that are already granted change here; the others stay DENIED.
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                request.permissionStates.states.put(permission, PermissionState.GRANTED);
            }
        }

        // If all permissions were actually granted, we don't need to go through the flow
        if (request.permissionStates.isAllGranted()) {
            // The callback runs synchronously, and the request is never stored in pendingRequests.
            request.callback.onResult(request.permissionStates);
            return;
        }

        // If a pending request already covers all denied permissions of this one,
        // chain the callbacks instead of asking the system again.
        boolean chained = false;
        // The first pending request, in HashMap order, whose permissions include all of this
        // request's denied ones takes it over. The denied list is never empty here, because the
        // all-granted case has already returned.
        Iterator<PermissionRequest> iterator = this.pendingRequests.values().iterator();
        while (iterator.hasNext()) {
            PermissionRequest pendingRequest = iterator.next();
            final PermissionStates currentRequestStates   = pendingRequest.permissionStates;
            final PermissionStates requestStates          = request       .permissionStates;

            if (currentRequestStates.states.keySet()
                    .containsAll(Arrays.asList(requestStates.getDeniedPermissions()))) {
                Callback pendingCallback = pendingRequest.callback;
                // The pending request keeps its code and only its callback is replaced. Folding in
                // more requests nests further wrappers.
                pendingRequest.callback = new ChainedCallback(this, pendingCallback, request, pendingRequest);
                chained = true;
                break;
            }
        }

        if (!chained) {
            // Post-increment: the first request gets 1 and the next gets 2.
            int requestCode = nextRequestCode++;
            // The request is stored before any rationale is shown, so onRequestResult can find it
            // by code later.
            pendingRequests.put(requestCode, request);

            // Check if rationale must be shown to any permissions
            final String[] deniedPermissions = request.permissionStates.getDeniedPermissions();

            ArrayList<String> rationalePermissions = new ArrayList<>(deniedPermissions.length);
            for (String permission : deniedPermissions) {
                // Only permissions that are still denied are checked for a rationale.
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationalePermissions.add(permission);
                }
            }

            final String[] rationalePermissionsArray = rationalePermissions.toArray(new String[rationalePermissions.size()]);
            if (rationalePermissionsArray.length > 0) {
                // The request stays in pendingRequests, but the system is not asked until
                // onRequestResult runs for its code.
                request.callback.showRationale(new Permiso.Rationale() {
                    @Override
                    public void onRationaleProvided() {
                        onRequestResult(requestCode);
                    }
                }, rationalePermissionsArray);
                return; // Do not request yet
            }
            onRequestResult(requestCode);
        }
    }

    /**
     * Brings up the system dialog for the denied permissions of the given request.
     */
    public final void onRequestResult(int requestCode) {
        // Only permissions still DENIED are asked for. A code with no pending request makes get
        // return null, which throws here.
        androidx.core.app.ActivityCompat.requestPermissions(getActivity(), pendingRequests.get(requestCode).permissionStates.getDeniedPermissions(),
            requestCode);
    }

    /** Sets the activity used for permission checks and requests. */
    public final void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Takes the system's answer for a pending request and hands its states to the request's callback. */
    public final void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = pendingRequests.remove(requestCode);
        if (request == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            request.permissionStates.states.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                    ? PermissionState.GRANTED : PermissionState.DENIED);
        }
        request.callback.onResult(request.permissionStates);
    }
}
