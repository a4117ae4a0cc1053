/*
 * Caches the top ads in the ads table of the SQLite database that MydatabaseOpenHelper opens.
 * insertAds replaces the whole table with the given list, and getAdsList reads the rows back as
 * TopAds objects holding an image URL and a web-page URL. Each method opens the database itself
 * and closes it in its finally block, so no connection stays open between calls.
 */
package com.evlerex.yunxing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evlerex.yunxing.bean.TopAds;

import java.util.ArrayList;
import java.util.List;

public class AdsDbController {

	private MydatabaseOpenHelper mHelper = null;


	public AdsDbController(Context context,String dbname) {
		mHelper = new MydatabaseOpenHelper(context,dbname);
	}

	/**
	 * 获取表里所有的广告
	 * 
	 * @return List<TopAds> 广告集合
	 * 
	 */
	public List<TopAds> getAdsList() {
		List<TopAds> list = new ArrayList<TopAds>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mHelper.getReadableDatabase();
			String sql = "SELECT imageurl,webpageurl FROM ads";
			cursor = db.rawQuery(sql, new String[] {});
			// An empty table gives an empty list, not null. A SQLException is printed, and the
			// method then returns whatever rows were already added.
			if (cursor != null && cursor.moveToFirst()) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					TopAds ads = new TopAds();
					ads.setImageurl_960(cursor.getString(0));
					ads.setWeburl(cursor.getString(1));
					list.add(ads);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return list;
	}

	/**
	 * 插入广告内容到表里
	 * @param list
	 */
	public void insertAds(List<TopAds> list) {
		SQLiteDatabase db = null;
		try {
			db = mHelper.getReadableDatabase();
			// Deleting every row first leaves the table holding exactly the new list, so an empty
			// list just clears the table.
			String delete="delete from ads";
			db.execSQL(delete);
			// The values are bound as arguments rather than joined into the SQL text, so quotes in
			// a URL cannot break the statement.
			for(TopAds ads : list){
				db.execSQL("INSERT INTO ads (imageurl,webpageurl) VALUES(?,?)",
						new String[] { ads.getImageurl_960(), ads.getWeburl() });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null && db.isOpen())
					db.close();
			} catch (Exception e) {

			}
		}
	}

}
