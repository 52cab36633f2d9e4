package android.support.v4.a;

import android.os.Build;
import android.os.Parcelable;

/**
 * Helper for accessing features in {@link android.os.Parcelable}.
 */
public final class a {

  /**
   * Builds a Parcelable creator that forwards both calls to the callback.
   */
  public static Parcelable.Creator a(c_2 callback) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      return new d(callback);
    }
    return new b(callback);
  }
}
