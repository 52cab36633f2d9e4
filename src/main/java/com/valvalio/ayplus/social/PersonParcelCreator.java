package com.valvalio.ayplus.social;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AYPLUSPerson objects from a Parcel; newArray returns an AYPLUSPerson array of the given
 * size whose elements all start as null.
 */
final class PersonParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		Object person = null;
		person = new AYPLUSPerson(parcel, (byte) 0);
		return person;
	}

	@Override
	public final Object[] newArray(int size) {
		Object persons[] = null; // Object[]
		persons = new AYPLUSPerson[size];
		return persons;
	}

}
