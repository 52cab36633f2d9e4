package com.valvalio.ayplus.game.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDataBase$DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The int codes 0 to 3 pick a table in GameDataBase. The column names must match the column
	 * arrays there and the schema in onCreate.
	 */
	static class DatabaseS {
		static final String	LEADERBOARD_TABLE_NAME	= "leaderboard_table";
		static final String	ACHIEVEMENT_TABLE_NAME	= "achievement_table";
		static final String	LEADERBOARD_ICON_NAME	= "leaderboard_icon_table";
		static final String	ACHIEVEMENT_ICON_NAME	= "achievement_icon_table";

		static final String	DB_NAME					= "ayplus_game.db";
		static final String	TIMESTAMP				= "timestamp";
		static final String	LEADERBOARD_ID			= "lbid";
		static final String	LEADERBOARD_RECORD		= "leaderboard";
		static final String	ACHIEVEMENT_RECORD		= "achievement";
		static final String	LOCALE					= "locale";
		static final String	USERID					= "userid";
		static final String	ICON					= "iconbytearray";
		static final String	ICON_URL				= "iconurl";
		static final String	DB_ID					= "_id";

		static final int	LEADERBOARD_TABLE		= 0;
		static final int	ACHIEVEMENT_TABLE		= 1;
		static final int	LEADERBOARD_ICON_TABLE	= 2;
		static final int	ACHIEVEMENT_ICON_TABLE	= 3;
	}

	private static GameDataBase$DatabaseHelper	instance		= null;

	/**
	 * Synchronized so that concurrent first calls create only one helper and one open-helper per
	 * database file.
	 */
	public static synchronized GameDataBase$DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GameDataBase$DatabaseHelper(context);
		}

		return instance;
	}

	/**
	 * Raising this value makes onUpgrade drop every table, which discards all cached records and
	 * icons.
	 */
	private static final int	DATABASE_VERSION	= 3;

	public GameDataBase$DatabaseHelper(Context context) {
		super(context, DatabaseS.DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String queryStr = "CREATE TABLE " + DatabaseS.LEADERBOARD_TABLE_NAME
				+ "(" + DatabaseS.DB_ID + " INTEGER PRIMARY KEY,"
				+ DatabaseS.LEADERBOARD_RECORD + " BLOB," + DatabaseS.TIMESTAMP
				+ " INTEGER," + DatabaseS.USERID + " TEXT," + DatabaseS.LOCALE
				+ " TEXT," + DatabaseS.LEADERBOARD_ID + " TEXT);";
		db.execSQL(queryStr);
		queryStr = "CREATE TABLE " + DatabaseS.ACHIEVEMENT_TABLE_NAME + "("
				+ DatabaseS.DB_ID + " INTEGER PRIMARY KEY,"
				+ DatabaseS.ACHIEVEMENT_RECORD + " BLOB," + DatabaseS.TIMESTAMP
				+ " INTEGER," + DatabaseS.USERID + " TEXT," + DatabaseS.LOCALE
				+ " TEXT);";
		db.execSQL(queryStr);
		queryStr = "CREATE TABLE " + DatabaseS.LEADERBOARD_ICON_NAME + "("
				+ DatabaseS.DB_ID + " INTEGER PRIMARY KEY," + DatabaseS.ICON
				+ " BLOB," + DatabaseS.ICON_URL + " TEXT);";
		db.execSQL(queryStr);
		queryStr = "CREATE TABLE " + DatabaseS.ACHIEVEMENT_ICON_NAME + "("
				+ DatabaseS.DB_ID + " INTEGER PRIMARY KEY," + DatabaseS.ICON
				+ " BLOB," + DatabaseS.ICON_URL + " TEXT);";
		db.execSQL(queryStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration is done: whatever the old and new versions, all tables are dropped and
		// recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseS.LEADERBOARD_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseS.ACHIEVEMENT_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseS.LEADERBOARD_ICON_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseS.ACHIEVEMENT_ICON_NAME);
		onCreate(db);
	}
}
