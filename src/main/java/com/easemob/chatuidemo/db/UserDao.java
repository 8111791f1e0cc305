/*
 * SQLite store of a single local user in the local_user table of mercheat.db. saveUserData always
 * empties the table before an optional insert, so getLocalUser, which reads the first row by
 * column position, sees at most one user. Both methods are synchronized and close the helper when
 * done, so each call reopens the database.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.UserNew;

/** The one local (logged-in) user, kept in SQLite. */
public class UserDao extends SQLiteOpenHelper {
	private static final String TABLE = "local_user";

	public UserDao(Context context) {
		// Schema version 1; onUpgrade is empty, so raising the version would leave the old table
		// untouched.
		super(context, "mercheat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (username TEXT, userdata TEXT, datetime TEXT,"
				+ " selectid TEXT, selectvalue TEXT, schoolid INTEGER, trainerid INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized UserNew getLocalUser() {
		SQLiteDatabase db = getReadableDatabase();
		// No selection and a limit of "1": the first row in storage order, or none.
		Cursor c = db.query(TABLE, null, null, null, null, null, null, "1");
		UserNew user = null;
		if (c.moveToFirst()) {
			user = new UserNew();
			// Columns are read by index, so they must stay in the order of the CREATE statement.
			user.setUserName(c.getString(0));
			user.setUserData(c.getString(1));
			user.setDateTime(c.getString(2));
			user.setSelectID(c.getString(3));
			user.setSelectValue(c.getString(4));
			user.setSchoolID(c.getInt(5));
			user.setTrainerID(c.getInt(6));
		}
		c.close();
		// The cursor is closed before the helper's database.
		close();
		return user;
	}

	// Replaces the stored user; null just clears it.
	public synchronized void saveUserData(UserNew user) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, null, null);
		if (user != null) {
			ContentValues v = new ContentValues();
			v.put("username", user.getUserName());
			v.put("userdata", user.getUserData());
			v.put("datetime", user.getDateTime());
			v.put("selectid", user.getSelectID());
			v.put("selectvalue", user.getSelectValue());
			v.put("schoolid", user.getSchoolID());
			v.put("trainerid", user.getTrainerID());
			db.insert(TABLE, null, v);
		}
		close();
	}
}
