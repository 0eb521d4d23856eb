/*
 * Relays ad metadata changes through the held adapter. On each change, if both zzb(adapter) and
 * zza(adapter) are non-null, the Bundle from zzb's getAdMetadata goes to zza's zzb. Otherwise the
 * change is ignored.
 */
package ads.metadata;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder extends AdMetadataListener
{
  public final AbstractAdViewAdapter adapter;

  public AdMetadataForwarder(final AbstractAdViewAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onAdMetadataChanged() {
    if (AbstractAdViewAdapter.zzb(this.adapter) == null) {
      return;
    }
    if (AbstractAdViewAdapter.zza(this.adapter) == null) {
      return;
    }
    final Bundle adMetadata = AbstractAdViewAdapter.zzb(this.adapter).getAdMetadata();
    AbstractAdViewAdapter.zza(this.adapter).zzb(adMetadata);
  }
}
