/*
 * Declares callbacks for each stage of an image request, from size resolution, mapping, fetching
 * and decoding to transformation, transition, success and error, plus two single-letter methods.
 * NONE gives every one of them an empty body, so it can be supplied wherever a listener is
 * required but nothing should react. Factory exposes a shared default factory built from NONE.
 */
package app.imageloader;

import android.graphics.Bitmap;
import coil.decode.DecodeResult;
import coil.decode.Decoder;
import coil.decode.Options;
import coil.fetch.FetchResult;
import coil.fetch.Fetcher;
import coil.request.ImageRequest;
import coil.request.ImageResult;
import coil.size.Size;

public interface ImageRequestListener extends ImageRequest.Listener {
   // Listener that ignores every event.
   ImageRequestListener NONE = new ImageRequestListener() {
      @Override
      public void onSuccess(ImageRequest request, ImageResult.Metadata metadata) {
      }

      @Override
      public void onError(ImageRequest request, Throwable throwable) {
      }

      @Override
      public void d(ImageRequest request) {
      }

      @Override
      public void onSizeResolved(ImageRequest request, Size size) {
      }

      @Override
      public void onSizeResolveStart(ImageRequest request) {
      }

      @Override
      public void onMapStart(ImageRequest request, Object input) {
      }

      @Override
      public void onDecodeStart(ImageRequest request, Decoder decoder, Options options) {
      }

      @Override
      public void onDecodeEnd(ImageRequest request, Decoder decoder, Options options, DecodeResult result) {
      }

      @Override
      public void onFetchStart(ImageRequest request, Fetcher<?> fetcher, Options options) {
      }

      @Override
      public void onMapEnd(ImageRequest request, Object output) {
      }

      @Override
      public void onTransformStart(ImageRequest request, Bitmap bitmap) {
      }

      @Override
      public void onTransitionEnd(ImageRequest request) {
      }

      @Override
      public void onFetchEnd(ImageRequest request, Fetcher<?> fetcher, Options options, FetchResult result) {
      }

      @Override
      public void a(ImageRequest request) {
      }

      @Override
      public void onTransitionStart(ImageRequest request) {
      }

      @Override
      public void onTransformEnd(ImageRequest request, Bitmap bitmap) {
      }
   };

   /**
    * Redeclaring these inherited methods without bodies makes them abstract here, so any
    * implementation of this interface must define them even if the parent interface supplies
    * defaults.
    */
   @Override
   void a(ImageRequest request);

   @Override
   void onSuccess(ImageRequest request, ImageResult.Metadata metadata);

   @Override
   void onError(ImageRequest request, Throwable throwable);

   @Override
   void d(ImageRequest request);

   /**
    * These stage callbacks have no default bodies either, so every implementation must define each
    * one, as NONE does.
    */
   void onSizeResolved(ImageRequest request, Size size);

   void onSizeResolveStart(ImageRequest request);

   void onMapStart(ImageRequest request, Object input);

   void onTransitionStart(ImageRequest request);

   void onDecodeStart(ImageRequest request, Decoder decoder, Options options);

   void onDecodeEnd(ImageRequest request, Decoder decoder, Options options, DecodeResult result);

   void onFetchStart(ImageRequest request, Fetcher<?> fetcher, Options options);

   void onMapEnd(ImageRequest request, Object output);

   void onTransformStart(ImageRequest request, Bitmap bitmap);

   void onTransformEnd(ImageRequest request, Bitmap bitmap);

   void onTransitionEnd(ImageRequest request);

   void onFetchEnd(ImageRequest request, Fetcher<?> fetcher, Options options, FetchResult result);

   interface Factory {
      /**
       * Built once during Factory's static initialisation, so every reader shares one instance.
       */
      Factory NONE = createDefault();

      static Factory createDefault() {
         // The factory is built around the no-op listener NONE.
         ImageRequestListener listener = ImageRequestListener.NONE;
         return new Dispatcher(listener);
      }
   }
}
