/*
 * Adapts the c_2 callback to Android's Parcelable.ClassLoaderCreator: each creator method forwards
 * to the callback, and the creator method that takes no loader passes a null loader.
 */
package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class-loader aware creator that delegates to the callback.
 */
final class d implements Parcelable.ClassLoaderCreator {

  private final c_2 a;

  public d(c_2 callback) {
    this.a = callback;
  }

  @Override public final Object createFromParcel(Parcel parcel) {
    return this.a.a(parcel, null);
  }

  @Override public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
    return this.a.a(parcel, loader);
  }

  @Override public final Object[] newArray(int size) {
    return this.a.a(size);
  }
}
