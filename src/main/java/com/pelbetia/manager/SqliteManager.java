/*
 * Local database built once from the db.sql asset and then queried for constitution names, solar
 * terms, title/content tables and a stored user record. Every query opens a cursor, reads what it
 * needs and closes the cursor before returning.
 */
package com.pelbetia.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbetia.info.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 本地数据库，表结构和数据在 assets/db.sql
 */
public class SqliteManager extends SQLiteOpenHelper {
	private Context context;

	public SqliteManager(Context context) {
		// The version is fixed at 1, so onUpgrade never runs while it stays unchanged.
		super(context, "zjtr.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = context.getAssets().open("db.sql");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Statements are split at a semicolon followed by optional whitespace and a newline,
			// so no statement may contain that sequence inside it. For example, A; then a blank
			// line then B; gives A and B, and blank pieces are skipped.
			for (String sql : out.toString("UTF-8").split(";\\s*\n")) {
				if (sql.trim().length() > 0) {
					db.execSQL(sql);
				}
			}
		} catch (IOException e) {
			// Rethrowing aborts the creation transaction, so the open fails instead of leaving a
			// half-built database marked as version 1.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String queryString(String sql, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		// Gives null when no row matches, for example for an unknown id.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	/** 体质名称 */
	public String getTizhiValueById(int id) {
		return queryString("SELECT value FROM tizhi WHERE id = ?", String.valueOf(id));
	}

	/** 节气时间段 [start, end)，按 id 排序 */
	public List<long[]> getSolarTerms() {
		List<long[]> list = new ArrayList<long[]>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT start, end FROM solar_terms ORDER BY id", null);
		while (cursor.moveToNext()) {
			list.add(new long[] { cursor.getLong(0), cursor.getLong(1) });
		}
		cursor.close();
		return list;
	}

	/** 节气拼音 */
	public String getJieqiById(int id) {
		return queryString("SELECT name FROM solar_terms WHERE id = ?", String.valueOf(id));
	}

	/** 表中的标题和内容 */
	public LinkedHashMap<String, String> getLastTableValue(String table) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// table goes into the SQL text rather than being bound, and must name a table with title,
		// content and id columns. A repeated title keeps its first position but takes the later
		// content.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT title, content FROM " + table + " ORDER BY id", null);
		while (cursor.moveToNext()) {
			map.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		return map;
	}

	public UserInfo getUserInfo(String uuid) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT uuid, name, mobile FROM user WHERE uuid = ?", new String[] { uuid });
		UserInfo info = null;
		if (cursor.moveToFirst()) {
			info = new UserInfo();
			info.uuid = cursor.getString(0);
			info.name = cursor.getString(1);
			info.mobile = cursor.getString(2);
		}
		cursor.close();
		return info;
	}

	public void deleteUserInfo(String uuid) {
		getWritableDatabase().delete("user", "uuid = ?", new String[] { uuid });
	}

	public void insertUserInfo(UserInfo info) {
		ContentValues values = new ContentValues();
		values.put("uuid", info.uuid);
		values.put("name", info.name);
		values.put("mobile", info.mobile);
		getWritableDatabase().insert("user", null, values);
	}
}
