/*
 * Caches leaderboard and achievement data, and the icons shown with them, in a local SQLite
 * database reached through one shared SQLiteOpenHelper. Collections are stored as Java-serialized
 * blobs with a timestamp and locale, plus an lbid for leaderboards or a user id for achievements,
 * while icons are stored as PNG bytes keyed by their URL. Each static operation takes the helper,
 * opens a writable database, runs one query or a short sequence of them, and closes its cursor and
 * database in a finally block. Exceptions inside those blocks are caught, so loads fall back to
 * null or empty values and saves just stop. Integer selectors in DatabaseS tell the private
 * helpers which of the four tables to touch.
 */
package com.valvalio.ayplus.game.ui;

import android.database.sqlite.SQLiteOpenHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.game.achievement.AchievementCollection;
import com.valvalio.ayplus.game.leaderboard.LeaderboardCollection;
import com.valvalio.ayplus.game.ui.GameDataBase.DatabaseHelper.DatabaseS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

class GameDataBase {
	private static final String		TAG							= GameDataBase.class.getName();
	/**
	 * The column arrays repeat the DatabaseS names as literals, so renaming a column means
	 * changing both places; every array starts with _id, which the icon code reads back.
	 */
	private static final String[]	LEADERBOARD_COLUMNS			= {	"_id",
			"leaderboard", "timestamp", "userid", "locale", "lbid"										};
	private static final String[]	ACHIEVEMENT_COLUMNS			= {	"_id",
			"achievement", "timestamp", "userid", "locale"												};
	private static final String[]	LEADERBOARD_ICON_COLUMNS	= {	"_id",
			"iconbytearray", "iconurl"																	};
	private static final String[]	ACHIEVEMENT_ICON_COLUMNS	= {	"_id",
			"iconbytearray", "iconurl" 																	};
	/**
	 * Kept only to obtain the shared DatabaseHelper on demand.
	 */
	private Context					context						= null;

	GameDataBase(Context context) {
		// Rejecting null here means getDatabaseHelper never hands a null context to the helper's
		// constructor.
		if (context == null) {
			throw new NullPointerException();
		}
		this.context = context;
	}

	/**
	 * Returns the process-wide singleton, so the first context ever passed to getInstance is the
	 * one the helper keeps.
	 */
	final GameDataBase.DatabaseHelper getDatabaseHelper() {
		return GameDataBase.DatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the db is null, the type is
	 * neither record table, or the insert fails; only leaderboard rows get an lbid, because the
	 * achievement table has no such column.
	 */
	private static long insertRecord(SQLiteDatabase db, int type,
			byte[] record, long timestamp,
			String userId, String localeStr, String leaderboardId) {
		long ret = -1;
		ContentValues cv = new ContentValues();
		String tb = null;
		if (type  == DatabaseS.LEADERBOARD_TABLE) {
			tb = DatabaseS.LEADERBOARD_TABLE_NAME;
			cv.put(DatabaseS.LEADERBOARD_RECORD, record);
			cv.put(DatabaseS.TIMESTAMP, timestamp); 
			cv.put(DatabaseS.USERID, userId); 
			cv.put(DatabaseS.LOCALE, localeStr); 
			cv.put(DatabaseS.LEADERBOARD_ID, leaderboardId); 
		} else if (type == DatabaseS.ACHIEVEMENT_TABLE) {
			tb = DatabaseS.ACHIEVEMENT_TABLE_NAME;
			cv.put(DatabaseS.ACHIEVEMENT_RECORD, record);
			cv.put(DatabaseS.TIMESTAMP, timestamp); 
			cv.put(DatabaseS.USERID, userId); 
			cv.put(DatabaseS.LOCALE, localeStr); 
		}
		
		if (db != null && tb != null) {
			ret = db.insert(tb, null, cv);
		}
		
		return ret;
	}

	/**
	 * Returns every row of the selected table, sorted by ascending _id and already on its first
	 * row; callers still call moveToFirst themselves, because its result tells them whether any
	 * row exists.
	 */
	private static Cursor queryTable(SQLiteDatabase db, int type) {
		Cursor ret = null;
		String tb = null;
		String[] columns = null;
		if (type  == DatabaseS.LEADERBOARD_TABLE) {
			tb = DatabaseS.LEADERBOARD_TABLE_NAME;
			columns = LEADERBOARD_COLUMNS;
		} else if (type == DatabaseS.ACHIEVEMENT_TABLE) {
			tb = DatabaseS.ACHIEVEMENT_TABLE_NAME;
			columns = ACHIEVEMENT_COLUMNS;
		} else if (type == DatabaseS.LEADERBOARD_ICON_TABLE) {
			tb = DatabaseS.LEADERBOARD_ICON_NAME;
			columns = LEADERBOARD_ICON_COLUMNS;
		} else if (type == DatabaseS.ACHIEVEMENT_ICON_TABLE) {
			tb = DatabaseS.ACHIEVEMENT_ICON_NAME;
			columns = ACHIEVEMENT_ICON_COLUMNS;
		}
		if (db != null) {
			ret = db.query(tb, columns, null, null, null, null,
					DatabaseS.DB_ID);
			if (ret != null) {
				ret.moveToFirst();
			}
		}
		return ret;
	}

	/**
	 * Matches the url as a bound selection argument rather than pasting it into the SQL, so quotes
	 * in a URL cannot break the where clause; it returns null for any iconType other than the two
	 * icon tables.
	 */
	private static Cursor queryIconByUrl(SQLiteDatabase db, int iconType,
			String url) {
		Cursor ret = null;
		String tb = null;
		String where = DatabaseS.ICON_URL + "=?";
		String[] condition = new String[] { url };
		String[] columns = null;
		if (iconType == DatabaseS.LEADERBOARD_ICON_TABLE) {
			tb = DatabaseS.LEADERBOARD_ICON_NAME;
			columns = LEADERBOARD_ICON_COLUMNS;
		} else if (iconType == DatabaseS.ACHIEVEMENT_ICON_TABLE) {
			tb = DatabaseS.ACHIEVEMENT_ICON_NAME;
			columns = ACHIEVEMENT_ICON_COLUMNS;
		}
		if (db != null && tb != null) {
			ret = db.query(tb, columns, where, condition,
					null, null, null);
			if (ret != null) {
				ret.moveToFirst();
			}
		}
		return ret;
	}
	
	/**
	 * Adds one icon row (PNG bytes plus url) and returns its _id or -1; the caller is responsible
	 * for removing an older row with the same url first.
	 */
	private static long insertIcon(SQLiteDatabase db, int iconType, byte[] icon,
			String url) {
		ContentValues cv = new ContentValues();
		String tb = null;
		if (iconType == DatabaseS.LEADERBOARD_ICON_TABLE) {
			tb = DatabaseS.LEADERBOARD_ICON_NAME;
		} else if (iconType == DatabaseS.ACHIEVEMENT_ICON_TABLE) {
			tb = DatabaseS.ACHIEVEMENT_ICON_NAME;
		}
		cv.put(DatabaseS.ICON, icon);
		cv.put(DatabaseS.ICON_URL, url); 
		long ret = -1;
		if (db != null) {
			ret = db.insert(tb, null, cv);
		}

		return ret;
	}

	/**
	 * Returns how many rows had this _id, normally 0 or 1, since _id is the primary key; the id is
	 * an int, so it can go straight into the where clause.
	 */
	private static long deleteIcon(SQLiteDatabase db, int iconType, int id) {
		long ret = -1;
		String tb = null;
		if (iconType == DatabaseS.LEADERBOARD_ICON_TABLE) {
			tb = DatabaseS.LEADERBOARD_ICON_NAME;
		} else if (iconType == DatabaseS.ACHIEVEMENT_ICON_TABLE) {
			tb = DatabaseS.ACHIEVEMENT_ICON_NAME;
		}
		if (db != null) {
			ret = (long) db.delete(tb,
					DatabaseS.DB_ID + "=" + id, null);
		}
		return ret;
	}

	/**
	 * Deletes every row whose lbid equals the given string; saveLeaderboard inserts a fresh row on
	 * each save, so one lbid may have several rows.
	 */
	static void removeLeaderboard(GameDataBase.DatabaseHelper helper,String leaderboardIdStr) {
		SQLiteDatabase db = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db != null) {
					long ret = -1;
					if (db != null) {
						ret = (long) db.delete(
								DatabaseS.LEADERBOARD_TABLE_NAME,
								DatabaseS.LEADERBOARD_ID + "=?",
								new String[] { leaderboardIdStr });
					}

					// Only a count of exactly 1 logs success, so removing two rows for one lbid
					// logs the fail message even though both are gone.
					if (ret == 1) {
						AyLog.info(TAG, "remove leaderboard success");
					} else {
						AyLog.info(TAG, "remove leaderboard fail");
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	/**
	 * Stores the collection as a new leaderboard row stamped with the current time; the user id
	 * column is left null for leaderboards, and no existing row is replaced.
	 */
	static void saveLeaderboard(GameDataBase.DatabaseHelper helper,
			LeaderboardCollection data, String localeStr, String leaderboardIdStr) {
		SQLiteDatabase db = null;
		// Serialization happens before the database is opened, so the time the connection is held
		// covers only the insert.
		byte[] record = serialize(data);
		long timestamp = System.currentTimeMillis();

		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db != null) {
					long ret = insertRecord(db,
							DatabaseS.LEADERBOARD_TABLE,
							record, timestamp, null,
							localeStr, leaderboardIdStr);

					if (ret >= 0) {
						AyLog.info(TAG, "add leaderboard success, id =" + ret);
					} else {
						AyLog.info(TAG, "add leaderboard fail");
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Reads the locale of the leaderboard row with the lowest _id; it returns null when the table
	 * is empty, the database cannot be opened or a query throws.
	 */
	static String getLocale(GameDataBase.DatabaseHelper helper) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String ret = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db == null) {
					return ret;
				}

				cursor = queryTable(db, DatabaseS.LEADERBOARD_TABLE);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						ret = cursor.getString(cursor
								.getColumnIndexOrThrow(DatabaseS.LOCALE));
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}

		return ret;
	}

	/**
	 * Caches one leaderboard icon, keeping at most one row per url. The steps are: trim the table
	 * once it holds more than 100 rows, delete any row already stored for this url, then insert
	 * the new PNG bytes, so a re-saved url moves to a new, higher _id.
	 */
	static void saveLeaderboardIcon(GameDataBase.DatabaseHelper helper, Bitmap bm,
			String url) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int id = -1;

		try {
			db = helper.getWritableDatabase();
			if (helper != null && db != null) {
				cursor = queryTable(db,
						DatabaseS.LEADERBOARD_ICON_TABLE);
				// count ends as the number of rows present before this insert, and it is only used
				// for the trim check and the log.
				int count = 0;
				byte[] icon = compressBitmap(bm);
				// Past 100 cached icons, the first one is dropped
				if (cursor != null && cursor.moveToFirst()) {
					int firstIndex = 0;
					firstIndex = cursor.getInt(cursor
							.getColumnIndexOrThrow(DatabaseS.DB_ID));
					AyLog.info(TAG, "[LB]first index:" + firstIndex);
					do {
						count++;
						// The cursor is in _id order, so firstIndex is the lowest _id; with 101
						// rows, count reaches 101 on the last row and that lowest row is deleted
						// before the new icon goes in.
						if (count > 100) {
							deleteIcon(db, DatabaseS.LEADERBOARD_ICON_TABLE,
									firstIndex);
						}
					} while (cursor.moveToNext());
				}
				Cursor urlCursor = queryIconByUrl(db,
						DatabaseS.LEADERBOARD_ICON_TABLE, url);
				// A hit gives the _id of the row already cached for this url; id stays -1 when
				// there is none.
				if (urlCursor != null && urlCursor.moveToFirst()) {
					id = urlCursor.getInt(urlCursor
							.getColumnIndexOrThrow(DatabaseS.DB_ID));
				}
				if (urlCursor != null) {
					urlCursor.close();
				}
				AyLog.info(TAG, "[set Achim]exist id= " + id);

				// Removing the old row before inserting is what keeps the url unique, because the
				// icon table has no unique constraint on iconurl.
				if (id >= 0) {
					deleteIcon(db,
							DatabaseS.LEADERBOARD_ICON_TABLE, id);
				}

				AyLog.info(TAG, "[setLB]url = " + url);
				AyLog.info(TAG, "size = " + count);
				long ret = insertIcon(db,
						DatabaseS.LEADERBOARD_ICON_TABLE, icon, url);

				if (ret >= 0) {
					AyLog.info(TAG, "add leaderboard icon success, id =" + ret);
				} else {
					AyLog.info(TAG, "add leaderboard fail");
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * A null where clause deletes every row of the achievement table; the result of delete is not
	 * checked.
	 */
	static void removeAchievements(GameDataBase.DatabaseHelper helper) {
		SQLiteDatabase db = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db != null) {
					if (db != null) {
						db.delete(DatabaseS.ACHIEVEMENT_TABLE_NAME, null, null);
					}

					AyLog.info(TAG, "remove achievement fail");
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Adds a new achievement row holding the serialized collection, user id and locale, stamped
	 * with the current time; unlike leaderboards, no lbid is stored.
	 */
	static void saveAchievement(GameDataBase.DatabaseHelper helper, AchievementCollection data,String userId, String localeStr) {
		SQLiteDatabase db = null;
		byte[] record = serialize(data);
		long timestamp = System.currentTimeMillis();

		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db != null) {
					long ret = insertRecord(db,
							DatabaseS.ACHIEVEMENT_TABLE, record,
							timestamp, userId, localeStr, null);

					if (ret >= 0) {
						AyLog.info(TAG, "add achievement success, id =" + ret);
					} else {
						AyLog.info(TAG, "add achievement fail");
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Returns the deserialized collection for the given lbid, or null when no row matches, the
	 * blob is missing, reading fails or the object is of another class.
	 */
	static LeaderboardCollection loadLeaderboard(GameDataBase.DatabaseHelper helper,
			String leaderboardIdStr) {
		byte[] data = null;

		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db == null) {
					return null;
				}

				String[] columns = LEADERBOARD_COLUMNS;
				if (db != null) {
					// The query has no ORDER BY, so when several rows share the lbid, whichever
					// row SQLite returns first is the one read.
					cursor = db.query(DatabaseS.LEADERBOARD_TABLE_NAME,
							columns, DatabaseS.LEADERBOARD_ID + "=?",
							new String[] { leaderboardIdStr }, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
					}
				}

				if (cursor != null && cursor.moveToFirst()) {
					data = cursor.getBlob(cursor
							.getColumnIndexOrThrow(DatabaseS.LEADERBOARD_RECORD));
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		
		Object obj = null;
		if (data != null) {
			obj = deserialize(data);
		}

		// The instanceof check turns a blob holding some other serialized type into a null result
		// instead of a ClassCastException.
		if (obj == null || !(obj instanceof LeaderboardCollection)) {
			return null;
		}

		return (LeaderboardCollection) obj;
	}

	/**
	 * Same lookup as loadAchievementIcon, but against the leaderboard icon table.
	 */
	static Bitmap loadLeaderboardIcon(GameDataBase.DatabaseHelper helper,
			String url) {
		return loadIcon(helper, DatabaseS.LEADERBOARD_ICON_TABLE, url);
	}
	
	/**
	 * Returns null when no achievement icon is cached for the url or its bytes cannot be decoded.
	 */
	static Bitmap loadAchievementIcon(GameDataBase.DatabaseHelper helper,
			String url) {
		return loadIcon(helper, DatabaseS.ACHIEVEMENT_ICON_TABLE, url);
	}

	/**
	 * The cached icon of the url in the given icon table (LEADERBOARD_ICON_TABLE or
	 * ACHIEVEMENT_ICON_TABLE), or null.
	 */
	private static Bitmap loadIcon(GameDataBase.DatabaseHelper helper, int table,
			String url) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		byte[] data = null;
		Bitmap ret = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db == null) {
					return ret;
				}

				cursor = queryIconByUrl(db,
						table, url);
				AyLog.info(TAG, "[get]url = " + url);

				if (cursor != null && cursor.moveToFirst()) {
					data = cursor.getBlob(cursor
							.getColumnIndexOrThrow(DatabaseS.ICON));
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}

		// Concatenating the array logs only its identity string, not its contents; a null there
		// means nothing was found.
		AyLog.info(TAG, "get icon " + table + ", byte array:" + data);

		if (data != null) {
			ret = decodeBitmap(data);
		}

		return ret;
	}

	/**
	 * Does the same trim, replace and insert sequence as saveLeaderboardIcon, but on the
	 * achievement icon table, and it returns early when no database is obtained.
	 */
	static void saveAchievementIcon(GameDataBase.DatabaseHelper helper, Bitmap bm,
			String url) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int id = -1;

		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db == null) {
					return;
				}
				cursor = queryTable(db,
						DatabaseS.ACHIEVEMENT_ICON_TABLE);
				int count = 0;
				byte[] icon = compressBitmap(bm);
				// Past 100 cached icons, the first one is dropped
				if (cursor != null && cursor.moveToFirst()) {
					int firstIndex = 0;
					firstIndex = cursor.getInt(cursor
							.getColumnIndexOrThrow(DatabaseS.DB_ID));
					AyLog.info(TAG, "[Achim]first index:" + firstIndex);
					do {
						count++;
						if (count > 100) {
							deleteIcon(db, DatabaseS.ACHIEVEMENT_ICON_TABLE,
									firstIndex);
						}
					} while (cursor.moveToNext());
				}
				Cursor urlCursor = queryIconByUrl(db,
						DatabaseS.ACHIEVEMENT_ICON_TABLE, url);
				if (urlCursor != null && urlCursor.moveToFirst()) {
					id = urlCursor.getInt(urlCursor
							.getColumnIndexOrThrow(DatabaseS.DB_ID));
				}
				if (urlCursor != null) {
					urlCursor.close();
				}
				AyLog.info(TAG, "[set Achim]exist id= " + id);

				if (id >= 0) {
					deleteIcon(db, DatabaseS.ACHIEVEMENT_ICON_TABLE, id);
				}

				AyLog.info(TAG, "[set Achim]url = " + url);
				AyLog.info(TAG, "size = " + count);
				long ret = insertIcon(db,
						DatabaseS.ACHIEVEMENT_ICON_TABLE, icon, url);
				if (ret >= 0) {
					AyLog.info(TAG, "add achievement icon success, id =" + ret);
				} else {
					AyLog.info(TAG, "add achievement icon fail");
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Uses only the achievement row with the lowest _id, since queryTable sorts by _id; an empty
	 * table, a null cursor or a blob that is not an AchievementCollection all give null.
	 */
	static AchievementCollection loadAchievements(GameDataBase.DatabaseHelper helper) {
		byte[] data = null;

		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (helper != null) {
			try {
				db = helper.getWritableDatabase();
				if (db == null) {
					return null;
				}

				cursor = queryTable(db, DatabaseS.ACHIEVEMENT_TABLE);
				if (cursor == null) {
					return null;
				}

				if (cursor.moveToFirst()) {
					data = cursor.getBlob(cursor
							.getColumnIndexOrThrow(DatabaseS.ACHIEVEMENT_RECORD));
				}
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}

		Object obj = null;

		if (data != null) {
			obj = deserialize(data);
		}

		if (obj == null || !(obj instanceof AchievementCollection)) {
			return null;
		}

		return (AchievementCollection) obj;
	}

	/**
	 * Returns a two-element array of user id then locale, taken from the achievement row with the
	 * lowest _id. The array itself is never null, but both elements stay null when the table is
	 * empty or anything fails.
	 */
	static String[] loadUserInfo(GameDataBase.DatabaseHelper helper) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String[] ret = new String[2];

		try {
			if (helper != null) {
				db = helper.getWritableDatabase();
				if (db == null) {
					return ret;
				}

				String userId = null;
				String locale = null;
				cursor = queryTable(db, DatabaseS.ACHIEVEMENT_TABLE);

				if (cursor != null && cursor.moveToFirst()) {
					userId = cursor.getString(cursor
							.getColumnIndexOrThrow(DatabaseS.USERID));
					locale = cursor.getString(cursor
							.getColumnIndexOrThrow(DatabaseS.LOCALE));
				}

				ret[0] = userId;
				ret[1] = locale;
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect on the output; bm must be
	 * non-null, because compress is called on it directly.
	 */
	private static byte[] compressBitmap(Bitmap bm) {
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		data = baos.toByteArray();

		return data;
	}

	/**
	 * Returns Java-serialization bytes, or null if writing fails, for example when the object
	 * graph holds a non-serializable field.
	 */
	private static byte[] serialize(Object obj) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ObjectOutput out = null;
		byte[] byteArray = null;
		try {
			out = new ObjectOutputStream(byteStream);
			out.writeObject(obj);
			// The stream is closed before toByteArray because ObjectOutputStream buffers its data,
			// and reading the byte array earlier could miss the tail.
			out.close();
			byteArray = byteStream.toByteArray();
		} catch (IOException e) {
			AyLog.errorWithThrowable(TAG, "[serialize]error", e);
		}

		return byteArray;
	}

	/**
	 * Returns the object read back from the bytes, or null when the bytes are not a valid stream
	 * or name a class that cannot be loaded; the caller checks the type.
	 */
	private static Object deserialize(byte[] byteArray) {
		ObjectInputStream objStream = null;
		Object obj = null;
		try {
			objStream = new ObjectInputStream(new ByteArrayInputStream(
					byteArray));

			obj = objStream.readObject();
			objStream.close();
		} catch (ClassNotFoundException e) {
			AyLog.errorWithThrowable(TAG, "[deserialize]class not found error", e);
		} catch (IOException e) {
			AyLog.errorWithThrowable(TAG, "[deserialize]io error", e);
		}

		return obj;
	}

	/**
	 * An empty array returns null without calling the decoder; otherwise BitmapFactory returns
	 * null for bytes it cannot decode.
	 */
	private static Bitmap decodeBitmap(byte[] data) {
		Bitmap ret = null;

		if (data.length == 0) {
			return ret;
		}

		ret = BitmapFactory.decodeByteArray(data, 0, data.length);

		return ret;
	}

	/**
	 * A singleton open helper for the game cache file; the open method it overrides keeps one
	 * shared connection usable by several callers that each close what they opened.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Holds the table names, column names and integer table selectors that the outer class's
		 * helpers switch on.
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

			/**
			 * Selectors passed as type or iconType; 0 and 1 pick the record tables and 2 and 3 the
			 * icon tables, and only queryTable accepts all four.
			 */
			static final int	LEADERBOARD_TABLE		= 0;
			static final int	ACHIEVEMENT_TABLE		= 1;
			static final int	LEADERBOARD_ICON_TABLE	= 2;
			static final int	ACHIEVEMENT_ICON_TABLE	= 3;
		}

		/**
		 * Guarded by the synchronized getInstance; it holds the helper created on the first call.
		 */
		private static DatabaseHelper	instance		= null;

		/**
		 * Creates the helper on the first call only, so later calls ignore their context argument.
		 */
		public static synchronized DatabaseHelper getInstance(Context context) {
			if (instance == null) {
				instance = new DatabaseHelper(context);
			}

			return instance;
		}

		/**
		 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, and that
		 * clears every cached row.
		 */
		private static final int	DATABASE_VERSION	= 3;

		public DatabaseHelper(Context context) {
			super(context, DatabaseS.DB_NAME, null, DATABASE_VERSION);
		}

		/**
		 * The helper is shared by the screens and the icon loader threads, and every caller closes
		 * the database it got: each gets its own reference, so one close leaves the others' open.
		 */
		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			SQLiteDatabase db = super.getWritableDatabase();
			db.acquireReference();
			return db;
		}

		/**
		 * Builds the four tables; each _id is an INTEGER PRIMARY KEY, so it is SQLite's rowid,
		 * which is the value insert returns and the order that queryTable sorts on.
		 */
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

		/**
		 * Treats the database as a disposable cache: it drops all four tables whatever the old and
		 * new versions are, then recreates them empty through onCreate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseS.LEADERBOARD_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseS.ACHIEVEMENT_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseS.LEADERBOARD_ICON_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseS.ACHIEVEMENT_ICON_NAME);
			onCreate(db);
		}
	}
}
