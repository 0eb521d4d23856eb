package ads.core;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelReader;

public final class ConfigParcelCreator implements Parcelable.Creator {
    @Override 
    public final Object createFromParcel(Parcel parcel) {
        int r = ParcelReader.validateHeader(parcel);
        int i = 0;
        boolean k = false;
        int i2 = 0;
        boolean z = false;
        int n = 0;
        boolean z2 = false;
        int n2 = 0;
        AdSizeConfig d = null;
        while (parcel.dataPosition() < r) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0001':
                    n2 = ParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0002':
                    k = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case '\u0003':
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0004':
                    z2 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case '\u0005':
                    i2 = ParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0006':
                    d = ParcelReader.readParcelable(parcel, readInt, AdSizeConfig.CREATOR);
                    break;
                case '\u0007':
                    z = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case '\b':
                    n = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, r);
        return new ConfigParcel(n2, k, i, z2, i2, d, z, n);
    }

    @Override 
    public final Object[] newArray(int size) {
        return new ConfigParcel[size];
    }
}
