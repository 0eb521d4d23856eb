/*
 * Builds an OkHttpClient whose HTTP cache lives in an image_cache folder under the app's cache
 * directory, sized from the volume's total capacity. Each invoke creates the folder if needed and
 * returns a new client with a new Cache on that folder.
 */
package app.imageloader;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class DiskCacheFactory extends Lambda implements Function0 {
   public final ImageLoader.Builder builder;

   public DiskCacheFactory(ImageLoader.Builder builder) {
      super(0);
      this.builder = builder;
   }

   @Override
   public Object invoke() {
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      Context context = this.builder.context;
      File cacheDir = new File(context.getCacheDir(), "image_cache");
      // StatFs below needs an existing path; if it fails, the catch keeps the 10 MB default.
      cacheDir.mkdirs();
      long cacheSize = 10485760L;

      // 2% of the disk, kept between 10 MB and 250 MB; 10 MB if the disk can't be read.
      try {
         StatFs fs = new StatFs(cacheDir.getAbsolutePath());
         // Example: 1,000,000 blocks of 4096 bytes give 20,000 × 4096 = 81,920,000 bytes, which is
         // inside the range and is used as is.
         long diskShare = (long) (fs.getBlockCountLong() * 0.02 * fs.getBlockSizeLong());
         if (diskShare >= 10485760L) {
            cacheSize = diskShare > 262144000L ? 262144000L : diskShare;
         }
      } catch (Exception e) {
      }

      clientBuilder.cache(new Cache(cacheDir, cacheSize));
      return clientBuilder.build();
   }
}
