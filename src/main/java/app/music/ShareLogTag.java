/*
 * Supplies ShareHelper's simple class name as the tag for share error reports.
 */
package app.music;

public final class ShareLogTag {

	public static final String TAG = ShareHelper.class.getSimpleName();
}
