/*
 * Holds one locale entry's display data and is filled by one of two constructors: one with a
 * description, the other with a format type and format string. Fields the chosen constructor does
 * not set keep null, 0 or false.
 */
package com.valvalio.ayplus.game;

import java.io.Serializable;

public class LocaleData  implements Serializable{
    public String  mDisplayName = null;
    public String  mLocale = null;
    public String  mFormatString = null;
    public int mFormatType = 0;
    public boolean mPrimary = false;
    public String  mDiscription = null;

    public LocaleData(String displayName, String discription ,String locale ,boolean primary)
    {
        mDisplayName = displayName;
        mDiscription = discription;
        mLocale = locale;
        mPrimary = primary;
        
    }
    public LocaleData(int formatType, String displayName, String locale, String formatString,boolean primary)
    {
        mDisplayName = displayName;
        mLocale = locale;
        mFormatString = formatString;
        mFormatType = formatType;
        mPrimary = primary;
    }
}
