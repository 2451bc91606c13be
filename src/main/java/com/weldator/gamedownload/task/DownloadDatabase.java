package com.weldator.gamedownload.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldator.gamedownload.util.ContentValuesBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * A single shared SQLiteOpenHelper. Each downloading row is one thread of a task, and each
 * downloaded row is one finished file.
 */
public final class DownloadDatabase extends SQLiteOpenHelper {
	
	private static final String[] TABLES = { "downloaded", "downloading" };
	
	private static DownloadDatabase instance = null;
	
	/**
	 * Gets the instance of the database
	 * @param context The Application context used for database access
	 * @return The singleton instance of the database
	 */
	public static synchronized DownloadDatabase getInstance(Context context) {
		// Only the first context passed in is kept; later ones are ignored.
		if(instance == null) {
			instance = new DownloadDatabase(context);
		}
        return instance;
    }
	
	/**
     * Creates a new DownloadDatabase object.
     * @param context The Context used to open the database.
     */
    private DownloadDatabase(Context context) {
        // Raising the version from 9 runs onUpgrade, which drops all stored tasks.
        super(context, "downloader.db", null, 9);
    }
	
    /**
     * Create tables.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // CREATE DOWNLOADED TABLE
        db.execSQL("CREATE TABLE IF NOT EXISTS downloaded(_id INTEGER PRIMARY KEY, url nvarchar(1024), dir nvarchar(256), filename nvarchar(256), size INTEGER, date LONG, uid nvarchar(1024),info nvarchar(1024)) ");
        
        // CREATE DOWNLOADING TABLE
        db.execSQL("CREATE TABLE IF NOT EXISTS downloading(_id INTEGER PRIMARY KEY,url nvarchar(1024), dir nvarchar(256), filename nvarchar(256), filesize INTEGER DEFAULT 0,blocksize INTEGER,threadid INTEGER DEFAULT 0,threadpos INTEGER,icon nvarchar(1024),uid nvarchar(1024),info nvarchar(1024))");
	}
    
	/**
	 * Drops and recreates the database.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every active and finished download rather than migrating rows.
		for(String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
	
	/**
	 * Inserts an active download task into the database.
	 * @return The row ID of the inserted task
	 */
	public final long insertDownloading(String url, 
			String dir, String filename, int filesize, int blocksize,
			int threadid, String icon, String uid) {

		// Start offset of the thread's block; a threadid of 0 or less counts as 1. Example:
		// blocksize 5,242,880, threadid 3 gives 10,485,760.
		int threadpos = blocksize * (threadid > 0 ? threadid - 1 : 0);
		
		ContentValues contentValues = 
				new ContentValuesBuilder().put("url", url)
					.put("dir", dir)
					.put("filename", filename)
					.put("filesize", Integer.valueOf(filesize))
					.put("blocksize", Integer.valueOf(blocksize))
					.put("threadid", Integer.valueOf(threadid))
					.put("threadpos", Integer.valueOf(threadpos))
					.put("uid", uid).values;
		// Without an icon the column stays NULL.
		if(icon != null) {
			contentValues.put("icon", icon);
		}
		
		// Throws SQLException on failure instead of returning -1.
		return getWritableDatabase().insertOrThrow("downloading", null, contentValues);
	}
	
	public final void deleteDownloaded(String dir, String filename) {
		String args[] = {
			dir, filename	
		};
		
		// Keyed by file location, not uid, so every finished row for that file is removed.
		getWritableDatabase().delete("downloaded", "dir=? and filename=?", args);
	}
	
	public final void deleteDownloading(String uid) {
		String args[] = {
			uid	
		};
		
		// Removes every thread row of the task.
		getWritableDatabase().delete("downloading", "uid=?", args);
	}
	
	/**
	 * Gets the current position for each active thread.
	 * @param uid The unique id of the task
	 * @return A Map in which the key is the thread number and the value is the current position (offset)
	 */
	public final Map<Integer, Integer> getThreadPositions(String uid) {
		String[] args = {
			uid	
		};
		
		Cursor c = getReadableDatabase().query("downloading", 
					new String[] {
						"threadid",
						"threadpos"
					}, 
					"uid=?", args, 
					null, null, null, null);
		
		// Keyed by threadid, so a later row with the same threadid overwrites an earlier one. An
		// unknown uid yields an empty map.
		Map<Integer, Integer> threadPositions = new HashMap<Integer, Integer>();
		
		if(c != null) {
			if(c.moveToFirst()) {
				while(!c.isAfterLast()) {
					threadPositions.put(c.getInt(0), c.getInt(1));
					c.moveToNext();
				}
			}
			c.close();
		}
		
		return threadPositions;
	}
	
	/**
	 * Updates the rows of the specified table that belong to the given task uid
	 * @param table
	 * @param uid
	 * @param values
	 */
	final void updateRecord(String table, String uid, ContentValues values) {
		String[] args = {uid};
		// Updates every row with this uid, which in downloading means all of the task's thread
		// rows.
		getWritableDatabase().update(table, values, "uid=?", args);
	}
}
