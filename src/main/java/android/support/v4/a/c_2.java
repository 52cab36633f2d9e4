package android.support.v4.a;

import android.os.Parcel;

/**
 * Callback that builds the objects of a Parcelable creator.
 */
public interface c_2 {
  Object a(Parcel parcel, ClassLoader loader);

  Object[] a(int size);
}
