/*
 * Relays zzg callbacks to an AdHost: zzkb dispatches onAdClicked through the host's click events,
 * zzkc tells the impression listener and then the impression events, and zzh ignores its view.
 */
package ads.core;

import android.view.View;

import com.google.android.gms.ads.internal.zzg;

/**
 * Forwards ad click and impression events to the host's listeners.
 */
public final class AdEventForwarder implements zzg {
  public final AdHost host;

  public AdEventForwarder(AdHost host) {
    this.host = host;
  }

  @Override
  public final void zzkb() {
    host.clickEvents().dispatch(AdClickSink::onAdClicked);
  }

  @Override
  public final void zzkc() {
    host.impressionListener().onAdImpression();
    host.impressionEvents().notifyImpression();
  }

  @Override
  public final void zzh(View view) {}
}
