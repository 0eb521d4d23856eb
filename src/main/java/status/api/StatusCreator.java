/*
 * Rebuilds a Status from a parcel written in the safe-parcel layout. After the object header it
 * reads tagged fields until the end offset, keeping code, message, pending intent, extra info and
 * version, and skipping any field it does not know. A field that never appears keeps its default
 * of zero or null. newArray supplies typed arrays to the Parcelable machinery.
 */
package status.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import common.ParcelableInfo;
import safeparcel.SafeParcelReader;

/**
 * Создаёт {@link Status} из {@link Parcel}.
 */
public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object ends; the loop stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PendingIntent pendingIntent = null;
        ParcelableInfo info = null;
        int version = 0;
        int statusCode = 0;
        String statusMessage = null;
        while (parcel.dataPosition() < end) {
            // Each field starts with an int header. The whole header is passed to the reader call,
            // which uses it to read that field.
            int id = parcel.readInt();
            // номер поля хранится в младших 16 битах заголовка
            switch (0xFFFF & id) {
                case 1:
                    statusCode = SafeParcelReader.readInt(parcel, id);
                    break;
                case 2:
                    statusMessage = SafeParcelReader.createString(parcel, id);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, id, PendingIntent.CREATOR);
                    break;
                case 4:
                    info = SafeParcelReader.createParcelable(parcel, id, ParcelableInfo.CREATOR);
                    break;
                // Field 1000 holds the version, set apart from the low field numbers.
                case 1000:
                    version = SafeParcelReader.readInt(parcel, id);
                    break;
                default:
                    // Unknown field numbers are skipped, so a parcel with extra fields still
                    // loads.
                    SafeParcelReader.skipUnknownField(parcel, id);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Status(version, statusCode, statusMessage, pendingIntent, info);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
