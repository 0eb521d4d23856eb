/*
 * Turns database cursor rows into a list of built entries, and reports the app's minimum SDK level
 * as text; the single shared INSTANCE serves both interfaces it implements.
 */
package app.events;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;

import d7.g_2;

import persistence.SQLiteEventStore;

import java.util.ArrayList;

import z2.h_2;

public final class EventCursorMapper implements SQLiteEventStore.Function, g_2.a_2 {

   public static final EventCursorMapper INSTANCE = new EventCursorMapper(2);

   // Builds one entry per row from columns 1 to 3; column 3 holds Base64 data or null.
   @Override
   public Object apply(Object input) {
      Cursor cursor = (Cursor)input;
      w2.a_2 storeConstant = SQLiteEventStore.r;
      ArrayList list = new ArrayList<>();
      // Reading starts from the cursor's current position, so a fresh cursor yields every row and
      // an empty cursor yields an empty list.
      while (cursor.moveToNext()) {
         h_2.a_2 builder = h_2.a();
         builder.b(cursor.getString(1));
         builder.c(h3.a_2.b(cursor.getInt(2)));
         String encoded = cursor.getString(3);
         // Flag 0 is Base64.DEFAULT; a null column gives a null byte array, not an empty one.
         byte[] bytes = encoded == null ? null : Base64.decode(encoded, 0);
         z2.b_2.b_3 contextBuilder = (z2.b_2.b_3)builder;
         contextBuilder.b = bytes;
         list.add(contextBuilder.a());
      }
      return list;
   }

   @Override
   public String b(Object context) {
      ApplicationInfo info = ((Context)context).getApplicationInfo();
      // ApplicationInfo.minSdkVersion exists only from API 24, so older devices or a missing info
      // return an empty string.
      return info != null && Build.VERSION.SDK_INT >= 24 ? String.valueOf(info.minSdkVersion) : "";
   }

   public EventCursorMapper(int kind) {
   }
}
