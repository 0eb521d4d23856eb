/*
 * Holds the four ordered component lists of an image pipeline: interceptors, mappers and fetchers
 * each paired with a Class, and decoders. The no-argument constructor points all four fields at
 * one shared empty list. The other constructor stores the lists it is given and ignores its marker
 * argument.
 */
package app.imageloader;

import coil.decode.Decoder;
import coil.fetch.Fetcher;
import coil.intercept.Interceptor;
import coil.map.Mapper;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ComponentRegistry {
   public final List<Interceptor> interceptors;
   public final List<Pair<Mapper<? extends Object, ?>, Class<? extends Object>>> mappers;
   public final List<Pair<Fetcher<? extends Object>, Class<? extends Object>>> fetchers;
   public final List<Decoder> decoders;

   public ComponentRegistry() {
      EmptyList empty = EmptyList.INSTANCE;
      this.interceptors = (List)empty;
      this.mappers = (List)this.interceptors;
      this.fetchers = (List)this.mappers;
      this.decoders = (List)this.fetchers;
   }

   public ComponentRegistry(List interceptors, List mappers, List fetchers, List decoders, DefaultConstructorMarker marker) {
      this.interceptors = (List)interceptors;
      this.mappers = (List)mappers;
      this.fetchers = (List)fetchers;
      this.decoders = (List)decoders;
   }
}
