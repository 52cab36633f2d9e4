/*
 * Holds a user's profile and carries it across processes as a Parcelable. A new person starts as a
 * guest whose first name and name are "Guest" and whose gender is unknown. getInstance keeps one
 * shared instance built from the first uuid it is given. Package setters fill in social-network
 * data, resetToGuest wipes it while keeping the uuid, and getIdGroup joins the identifiers into
 * one key string. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, with both enums sent by name.
 */
package com.valvalio.ayplus.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvalio.ayplus.AyLog;

public final class AYPLUSPerson implements Parcelable
{
	private static final String TAG = AYPLUSPerson.class.getName();
	/**
	 * Created lazily by getInstance; no code in this class sets it back to null or replaces it.
	 */
	private static AYPLUSPerson instance = null;
	
	private String oid = null;
	private String uuid = null;
	private String snsId = null;
	/**
	 * isGuest compares this field with GUEST, so it alone decides whether the person counts as a
	 * guest.
	 */
	private AYPLUSSocialType snsType = AYPLUSSocialType.GUEST;
	
	private String uid = null;
	private String firstName = null;
	private String lastName = null;
	private String name = null;
	private String userName = null;
	private String nickName = null;
	private AYPLUSSocialGender gender = null;
	private String thumbnailUrl = null;
	private String birthday = null;
	private String email = null;
	private String locale = null;
	
	/**
	 * Same guest defaults as the uuid constructor, but with no uuid, so uid is null too.
	 */
	AYPLUSPerson()
	{
		AyLog.debug(TAG, "new perosn " + this);
		this.oid = null;
		this.uuid = null;
		this.snsId = null;
		this.snsType = AYPLUSSocialType.GUEST;
		
		this.uid = null;
		this.firstName = "Guest";
		this.lastName = null;
		this.name = this.firstName;
		this.userName = null;
		this.nickName = null;
		this.gender = AYPLUSSocialGender.UNKNOWN;
		this.thumbnailUrl = null;
		this.birthday = null;
		this.email = null;
		this.locale = null;
	}
	
	AYPLUSPerson(String uuid)
	{
		AyLog.debug(TAG, "new perosn " + this + ", " + uuid);
		this.oid = null;
		this.uuid = uuid;
		this.snsId = null;
		this.snsType = AYPLUSSocialType.GUEST;
		
		// uid starts out equal to uuid; resetToGuest copies uuid back into uid the same way.
		this.uid = uuid;
		this.firstName = "Guest";
		this.lastName = null;
		this.name = this.firstName;
		this.userName = null;
		this.nickName = null;
		this.gender = AYPLUSSocialGender.UNKNOWN;
		this.thumbnailUrl = null;
		this.birthday = null;
		this.email = null;
		this.locale = null;
	}
	
	/**
	 * The method is static synchronized, so callers take turns on the class lock. The uuid only
	 * matters on the first call: getInstance("a") followed by getInstance("b") returns the same
	 * person, whose uuid is "a".
	 */
	static synchronized AYPLUSPerson getInstance(String uuid)
	{
		if (instance == null)
		{
			synchronized (AYPLUSPerson.class)
			{
				if (instance == null) {
					instance = new AYPLUSPerson(uuid);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Puts each field on its own line and ends with the object's default toString, so separate
	 * instances can be told apart in logs.
	 */
	final String toDebugString()
	{
		String str = "";
		str = str + "\n oid=" + this.oid;
		str = str + "\n uid=" + this.uuid;
		str = str + "\n snsid=" + this.snsId;
		str = str + "\n snstype=" + this.snsType;
		str = str + "\n uid=" + this.uid;
		str = str + "\n firstname=" + this.firstName;
		str = str + "\n lastname=" + this.lastName;
		str = str + "\n name=" + this.name;
		str = str + "\n username=" + this.userName;
		str = str + "\n nickname=" + this.nickName;
		str = str + "\n gender=" + this.gender;
		str = str + "\n thumbnail=" + this.thumbnailUrl;
		str = str + "\n birthday=" + this.birthday;
		str = str + "\n email=" + this.email;
		str = str + "\n locale=" + this.locale;
		str = str + "\n " + this;
		
		return str;
	}
	
	final void setGender(AYPLUSSocialGender gender)
	{
		AyLog.debug(TAG, "set person gender " + gender);
		this.gender = gender;
	}
	
	/**
	 * Setting any type other than GUEST makes isGuest return false from then on.
	 */
	final void setSnsType(AYPLUSSocialType snsType)
	{
		AyLog.debug(TAG, "set person sns type " + snsType);
		this.snsType = snsType;
	}
	
	final void setOid(String oid)
	{
		AyLog.debug(TAG, "set oid " + oid);
		this.oid = oid;
	}
	
	final void setSnsId(String snsId)
	{
		AyLog.debug(TAG, "set snsid " + snsId);
		this.snsId = snsId;
	}
	
	final void setUid(String uid)
	{
		AyLog.debug(TAG, "set person uid " + uid);
		this.uid = uid;
	}
	
	final void setFirstName(String firstName)
	{
		AyLog.debug(TAG, "set person first name " + firstName);
		this.firstName = firstName;
	}
	
	final void setLastName(String lastName)
	{
		AyLog.debug(TAG, "set person last name " + lastName);
		this.lastName = lastName;
	}
	
	final void setName(String name)
	{
		AyLog.debug(TAG, "set person name " + name);
		this.name = name;
	}
	
	public final String getBirthday()
	{
		AyLog.debug(TAG, "get person birthday " + this.birthday);
		return this.birthday;
	}
	
	public final String getEmail()
	{
		AyLog.debug(TAG, "get person email " + this.email);
		return this.email;
	}
	
	public final String getFirstName()
	{
		AyLog.debug(TAG, "get person first name " + this.firstName);
		return this.firstName;
	}
	
	public final AYPLUSSocialGender getGender()
	{
		AyLog.debug(TAG, "get person gender " + this.gender);
		return this.gender;
	}
	
	final String getIdGroup()
	{
		// Null parts become empty text and snsType is sent as its getIntValue number. With oid
		// "o1", uuid "u1", no snsId and a type whose getIntValue returns 3, the result is
		// "oid=o1;uuid=u1;snsid=;snstype=3".
		String idGroup = "oid=" + (this.oid == null ? "" : this.oid) + ";uuid=" + (this.uuid == null ? "" : this.uuid) + ";snsid=" + (this.snsId == null ? "" : this.snsId) + ";snstype=" + (this.snsType == null ? "" : Integer.valueOf(this.snsType.getIntValue()));
		AyLog.debug(TAG, "get id group " + idGroup);
		
		return idGroup;
	}
	
	public final String getLastName()
	{
		AyLog.debug(TAG, "get person last name " + this.lastName);
		return this.lastName;
	}
	
	public final String getLocale()
	{
		AyLog.debug(TAG, "get person locale " + this.locale);
		return this.locale;
	}
	
	public final String getName()
	{
		AyLog.debug(TAG, "get person name " + this.name);
		return this.name;
	}
	
	public final String getNickName()
	{
		AyLog.debug(TAG, "get person nick name " + this.nickName);
		return this.nickName;
	}
	
	final String getOid()
	{
		AyLog.debug(TAG, "get oid " + this.oid);
		return this.oid;
	}
	
	final String getSnsId()
	{
		AyLog.debug(TAG, "get snsid " + this.snsId);
		return this.snsId;
	}
	
	public final AYPLUSSocialType getSnsType()
	{
		AyLog.debug(TAG, "get person sns type " + this.snsType);
		return this.snsType;
	}
	
	public final String getThumbnailUrl()
	{
		AyLog.debug(TAG, "get person thumbnail url " + this.thumbnailUrl);
		return this.thumbnailUrl;
	}
	
	public final String getUid()
	{
		AyLog.debug(TAG, "get person uid " + this.uid);
		return this.uid;
	}
	
	public final String getUserName()
	{
		AyLog.debug(TAG, "get person user name " + this.userName);
		return this.userName;
	}

	final String getUuid()
	{
		AyLog.debug(TAG, "get uuid " + this.uuid);
		return this.uuid;
	}

	final void setNickName(String nickName)
	{
		AyLog.debug(TAG, "set person nick name " + nickName);
		this.nickName = nickName;
	}

	final void setUserName(String userName)
	{
		AyLog.debug(TAG, "set person user name " + userName);
		this.userName = userName;
	}
	
	public final boolean isGuest()
	{
		// A null snsType, which setSnsType accepts, also makes this return false.
		return this.snsType == AYPLUSSocialType.GUEST;
	}
	
	final void setThumbnailUrl(String thumbnailUrl)
	{
		AyLog.debug(TAG, "set person head url " + thumbnailUrl);
		this.thumbnailUrl = thumbnailUrl;
	}
	
	final void setBirthday(String birthday)
	{
		AyLog.debug(TAG, "set person birthday " + birthday);
		this.birthday = birthday;
	}
	
	final void setEmail(String email)
	{
		AyLog.debug(TAG, "set person email " + email);
		this.email = email;
	}
	
	final void setLocale(String locale)
	{
		AyLog.debug(TAG, "set person locale " + locale);
		this.locale = locale;
	}
	
	/**
	 * Keeps uuid and takes the given oid, then restores the same defaults the constructors set, so
	 * uid goes back to uuid.
	 */
	final void resetToGuest(String oid)
	{
		AyLog.debug(TAG, "reset person to guest " + oid);
		this.oid = oid;
		this.snsId = null;
		this.snsType = AYPLUSSocialType.GUEST;
		
		this.uid = this.uuid;
		this.firstName = "Guest";
		this.lastName = null;
		this.name = this.firstName;
		this.userName = null;
		this.nickName = null;
		this.gender = AYPLUSSocialGender.UNKNOWN;
		this.thumbnailUrl = null;
		this.birthday = null;
		this.email = null;
		this.locale = null;
	}
	
	/** Reads the fields back in the order writeToParcel wrote them. */
	private AYPLUSPerson(Parcel in)
	{
		this.oid = in.readString();
		this.uuid = in.readString();
		this.snsId = in.readString();
		try
		{
			// valueOf throws IllegalArgumentException for a name with no matching constant, and
			// that falls back to GUEST. writeToParcel always writes a constant's name here, so
			// parcels written by this class decode normally.
			this.snsType = AYPLUSSocialType.valueOf(in.readString());
		}
		catch (IllegalArgumentException e)
		{
			AyLog.warn(TAG, "person write to parcel sns type exception!");
			e.printStackTrace();
			this.snsType = AYPLUSSocialType.GUEST;
		}
		this.uid = in.readString();
		this.firstName = in.readString();
		this.lastName = in.readString();
		this.name = in.readString();
		this.userName = in.readString();
		this.nickName = in.readString();
		try
		{
			// Same fallback for the gender name, ending at UNKNOWN.
			this.gender = AYPLUSSocialGender.valueOf(in.readString());
		}
		catch (IllegalArgumentException e)
		{
			AyLog.warn(TAG, "person write to parcel gender exception!");
			e.printStackTrace();
			this.gender = AYPLUSSocialGender.UNKNOWN;
		}
		this.thumbnailUrl = in.readString();
		this.birthday = in.readString();
		this.email = in.readString();
		this.locale = in.readString();
	}
	
	/** Package-level entry to the parcel constructor for the creator. */
	AYPLUSPerson(Parcel in, byte marker)
	{
		this(in);
	}
	
	@Override
	public final int describeContents()
	{
		// No file descriptors are among the fields, so there are no special contents to flag.
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel out, int flags)
	{
		// Each write here has a read at the same place in the Parcel constructor; adding, removing
		// or moving a field means changing both places, or later fields are read into the wrong
		// slots.
		out.writeString(this.oid);
		out.writeString(this.uuid);
		out.writeString(this.snsId);
		// A null type is sent as GUEST's name, so a reader gets the same value the constructors
		// would give.
		out.writeString(this.snsType == null ? AYPLUSSocialType.GUEST.name() : this.snsType.name());
		out.writeString(this.uid);
		out.writeString(this.firstName);
		out.writeString(this.lastName);
		out.writeString(this.name);
		out.writeString(this.userName);
		out.writeString(this.nickName);
		// A null gender is sent as UNKNOWN's name, matching the reader's fallback.
		out.writeString(this.gender == null ? AYPLUSSocialGender.UNKNOWN.name() : this.gender.name());
		out.writeString(this.thumbnailUrl);
		out.writeString(this.birthday);
		out.writeString(this.email);
		out.writeString(this.locale);
	}
	
	/**
	 * Android looks for a public static field named CREATOR when it rebuilds this class from a
	 * parcel.
	 */
	public static final Parcelable.Creator CREATOR = new PersonParcelCreator();
}
