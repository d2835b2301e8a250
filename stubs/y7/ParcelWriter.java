// Stands for Play services' parcel helper: writes 1 then the Parcelable, or 0 for null.
package y7;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
	public static void writeTyped(Parcel parcel, Parcelable value) {
		if (value == null) {
			parcel.writeInt(0);
			return;
		}

		parcel.writeInt(1);
		value.writeToParcel(parcel, 0);
	}
}
