/*
 * Parcelable.Creator that forwards both creation calls to the wrapped c_2 callback, passing null
 * as the second argument when reading from a parcel.
 */
package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

final class b implements Parcelable.Creator {

  final c_2 a;

  public b(c_2 callback) {
    this.a = callback;
  }

  @Override public final Object createFromParcel(Parcel parcel) {
    return this.a.a(parcel, null);
  }

  @Override public final Object[] newArray(int size) {
    return this.a.a(size);
  }
}
