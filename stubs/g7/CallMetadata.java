// Plain stand-in for Play services' Parcelable CallMetadata.
package g7;

import android.os.Parcel;
import android.os.Parcelable;

public final class CallMetadata implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
