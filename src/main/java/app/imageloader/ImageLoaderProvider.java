/*
 * Lazily creates and caches one process-wide ImageLoader. get returns the cached loader without
 * locking. Otherwise it locks INSTANCE and checks again, so that only one loader is built. It then
 * asks the application context for a loader if that context implements ImageLoaderFactory, and
 * falls back to the default loader.
 */
package app.imageloader;

import android.content.Context;

public final class ImageLoaderProvider {
   public static ImageLoader imageLoader;
   public static final ImageLoaderProvider INSTANCE = new ImageLoaderProvider();

   public ImageLoaderProvider() {
   }

   public static final ImageLoader get(Context context) {
      ImageLoader loader = imageLoader;
      if (loader != null) {
         return loader;
      } else {
         synchronized (INSTANCE) {
            loader = imageLoader;
            if (loader != null) {
               return loader;
            } else {
               ImageLoaderFactory factory;
               Context applicationContext = context.getApplicationContext();
               if (applicationContext instanceof ImageLoaderFactory) {
                  factory = (ImageLoaderFactory) applicationContext;
               } else {
                  factory = null;
               }

               if (factory != null) {
                  loader = factory.newImageLoader();
               }

               if (loader == null) {
                  // Reached when the application context is not a factory or its factory returned
                  // null; the original context is passed, not the application one.
                  loader = ImageLoader.Defaults.INSTANCE.create(context);
               }

               // Once stored, later calls return this loader whatever context they pass.
               imageLoader = loader;
               return loader;
            }
         }
      }
   }
}
