/*
 * Opens the system share chooser for plain text. A non-empty name becomes the subject and selects
 * the default chooser title, and a non-empty dialogTitle overrides that title. The method returns
 * true once the chooser is started, and false after reporting any failure through ErrorReporter2.
 */
package app.music;

import android.content.Intent;

import com.dravador.musicat.R;
import kotlin.jvm.internal.Intrinsics;

public final class ShareHelper {
   public static final ShareHelper INSTANCE = new ShareHelper();

   public final boolean shareText(String name, String text, String dialogTitle) {
      // Null arguments fail here, before the try block, so they throw instead of returning false.
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(text, "text");
      Intrinsics.checkNotNullParameter(dialogTitle, "title");

      try {
         Intent intent = new Intent("android.intent.action.SEND");
         intent.addCategory("android.intent.category.DEFAULT");
         intent.setType("text/plain");
         intent.addFlags(268468224);
         if (name.length() > 0) {
            intent.putExtra("android.intent.extra.SUBJECT", name);

            // With a subject, the text starts on a new line; without one, it is sent unchanged.
            intent.putExtra("android.intent.extra.TEXT", "\n"+text);
         } else {
            intent.putExtra("android.intent.extra.TEXT", text);
         }

         CharSequence defaultTitle;
         if (name.length() > 0) {
            defaultTitle = app.bus.AppEnvironment.getInstance().getFormattedString(R.string.share_via, name);
         } else {
            defaultTitle = app.bus.AppEnvironment.getInstance().getString2(R.string.share_title);
         }

         // An empty dialogTitle falls back to share_via formatted with the name, or to share_title
         // when the name is empty too.
         Intent shareIntent = Intent.createChooser(intent, dialogTitle.length() == 0 ? defaultTitle : dialogTitle);
         // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
         shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         app.bus.AppEnvironment.getInstance().getContext().startActivity(shareIntent);

         return true;
      } catch (Throwable e) {
         ErrorReporter2.logThrowable(e, "share: ", CrashLogger.INSTANCE, ShareLogTag.TAG);
         return false;
      }
   }
}
