/*
 * Stores named sets of byte records in one SQLite database file, rms.db, kept in the app's
 * database directory. A catalog table lists each store name. Each store is a table of its own,
 * with an integer id primary key and a value column holding the bytes. Static methods resolve the
 * directory once into s_sDataPath, then either open an instance or work on the file with a
 * connection they close themselves. An instance keeps its connection open from the constructor
 * until closeRecordStore; the record and size methods check it and throw
 * RecordStoreExtNotOpenException once it is gone.
 */
package com.cydeno.rms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;

public class RecordStoreExt {
	public static final int AUTHMODE_ANY = 0;
	public static final int AUTHMODE_PRIVATE = 1;
	private static final String DATA_NAME = "rms.db";
	private static final String TABLE = "rms";
	private static final String TABLE_NAME = "name";
	private static final String ID = "id";
	private static final String VALUE = "value";
	/**
	 * Directory holding rms.db, shared by all stores. It stays null until init or createDir runs
	 * with a context.
	 */
	private static String s_sDataPath = null;

	private String m_sRmsName = null;
	/**
	 * Open connection for this instance; set to null by closeRecordStore.
	 */
	private SQLiteDatabase m_oData = null;

	/**
	 * Store names are spliced into SQL text, so sName must be a valid table name. An empty or null
	 * name throws before any database work.
	 */
	private RecordStoreExt(String sName, boolean bCreate, Context con)
			throws Exception {
		if (sName == null || sName.length() <= 0)
			throw new RecordStoreExtException();
		System.out.println("LXS RecordStore: openRecordStore sName="
				+ sName);
		createDir(con);
		m_oData = SQLiteDatabase.openOrCreateDatabase(s_sDataPath + '/'
				+ DATA_NAME, null);
		m_sRmsName = sName;
		// Each existence check runs a SELECT and treats any exception as a missing table.
		try {
			m_oData.rawQuery("SELECT * FROM " + TABLE, null).close();
		} catch (Exception e) {
			m_oData.execSQL("CREATE TABLE " + TABLE + " (" + TABLE_NAME
					+ " TEXT)");
		}

		try {
			m_oData.rawQuery("SELECT * FROM " + m_sRmsName, null).close();
		} catch (Exception e) {
			// With bCreate set, creates the store table and registers its name in the catalog.
			// Otherwise it closes the connection just opened and throws
			// RecordStoreExtNotFoundException.
			if (bCreate) {
				String sCreate = "CREATE TABLE " + m_sRmsName + " (" + ID
						+ " INTEGER PRIMARY KEY," + VALUE + " COLLATE BINARY)";
				m_oData.execSQL(sCreate);
				String sInsert = "INSERT INTO " + TABLE + "(" + TABLE_NAME
						+ ") VALUES(?)";
				m_oData.execSQL(sInsert, new Object[] { m_sRmsName });
			} else {
				m_oData.close();
				throw new RecordStoreExtNotFoundException();
			}
		}
	}

	public static void init(Context oContext) {
		if (s_sDataPath == null && oContext != null) {
			// Keeps the parent directory of rms.db; once it is set, later calls leave it
			// unchanged.
			s_sDataPath = oContext.getDatabasePath(DATA_NAME).getParent();
		}
	}

	/**
	 * Returns null instead of throwing when the store is missing and create is false. An empty
	 * name or an SQLite failure still throws.
	 */
	public static RecordStoreExt openRecordStore(String sRecordStoreName,
			boolean create, Context con) throws Exception {
		RecordStoreExt store = null;
		try {
			store = new RecordStoreExt(sRecordStoreName, create, con);
		} catch (RecordStoreExtNotFoundException e) {
			e.printStackTrace();
		}
		return store;
	}

	public static RecordStoreExt openRecordStore(String sRecordStoreName,
			boolean bCreate, int iAuthMode, boolean bWriteable) {
		return null;
	}

	public static RecordStoreExt openRecordStore(String sRecordStoreName,
			String sVenderName, String sSuiteName) {
		return null;
	}

	/**
	 * Drops the table and removes its catalog row on a short-lived connection. Any failure,
	 * including a missing table, surfaces as RecordStoreExtNotFoundException.
	 */
	public static void deleteRecordStore(Context con, String sRecordStoreName)
			throws Exception {
		createDir(con);
		SQLiteDatabase oData = null;
		try {
			oData = SQLiteDatabase.openOrCreateDatabase(s_sDataPath + '/'
					+ DATA_NAME, null);
			oData.execSQL("DROP TABLE " + sRecordStoreName);
			oData.execSQL("DELETE FROM " + TABLE + " WHERE " + TABLE_NAME + "=?",
					new Object[] { sRecordStoreName });
		} catch (Exception e) {
			throw new RecordStoreExtNotFoundException();
		} finally {
			if (oData != null)
				oData.close();
		}
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws Exception {
		int iID = -1;
		if (m_oData == null)
			throw new RecordStoreExtNotOpenException();
		// Returns -1 without writing when offset is negative or numBytes is not positive.
		if (offset < 0 || numBytes <= 0)
			return iID;
		byte[] final_data = data;
		// Copies only the slice when it isn't the whole array: with data of length 10, offset 2
		// and numBytes 5, it stores data[2] through data[6].
		if (offset != 0 || numBytes != data.length) {
			final_data = new byte[numBytes];
			for (int i = 0; i < numBytes; i++) {
				final_data[i] = data[offset + i];
			}
		}
		ContentValues oCVW = new ContentValues();
		oCVW.put(VALUE, final_data);
		try {
			m_oData.insert(m_sRmsName, null, oCVW);
			// Reads the new id from the last row a full-table query returns. Any failure in this
			// block becomes a plain RecordStoreExtException.
			Cursor cursor = m_oData.rawQuery("SELECT * FROM " + m_sRmsName, null);
			cursor.moveToLast();
			int pos = cursor.getColumnIndex(ID);
			iID = cursor.getInt(pos);
			cursor.close();
		} catch (Exception e) {
			throw new RecordStoreExtException();
		}
		return iID;
	}

	public void setRecord(int recordId, byte[] newData, int offset,
			int numBytes) throws Exception {
		if (m_oData == null)
			throw new RecordStoreExtNotOpenException();
		// Null data, a negative offset or a non-positive length are ignored silently. An id with
		// no row updates nothing and throws nothing.
		if (newData == null || offset < 0 || numBytes <= 0)
			return;
		ContentValues oCVW = new ContentValues();
		// copyOfRange pads with zeros when offset + numBytes runs past the array, and it throws
		// when offset exceeds the array's length.
		oCVW.put(VALUE, Arrays.copyOfRange(newData, offset, offset + numBytes));
		m_oData.update(m_sRmsName, oCVW, ID + "=" + recordId, null);
	}

	/**
	 * Repeated calls only log, since the first one nulls the handle. The name is kept, so getName
	 * still works.
	 */
	public void closeRecordStore() {
		System.out.println("LXS RecordStore: closeRecordStore sName="
				+ (m_sRmsName == null ? "" : m_sRmsName));
		if (m_oData != null) {
			m_oData.close();
			m_oData = null;
		}
	}

	public void deleteRecord(int recordId) throws Exception {
		if (m_oData == null)
			throw new RecordStoreExtNotOpenException();
		try {
			// Deleting an id with no row completes without error.
			m_oData.execSQL("DELETE FROM " + m_sRmsName + " WHERE " + ID + "="
					+ recordId);
		} catch (Exception e) {
			throw new RecordStoreExtException();
		}
	}

	public int getNextRecordID() throws Exception {
		int id = 1;
		if (m_oData == null)
			throw new RecordStoreExtNotOpenException();
		try {
			Cursor cursor = m_oData
					.rawQuery("SELECT * FROM " + m_sRmsName, null);
			// Adds one to the id of the last row returned: a last id of 7 gives 8, and an empty
			// store keeps 1.
			if (cursor.moveToLast()) {
				id = cursor.getInt(cursor.getColumnIndex(ID)) + 1;
			}
			cursor.close();
		} catch (Exception e) {
			throw new RecordStoreExtException();
		}
		return id;
	}

	public int getNumRecords() throws Exception {
		if (m_oData == null)
			throw new RecordStoreExtNotOpenException();
		try {
			Cursor cursor = m_oData
					.rawQuery("SELECT * FROM " + m_sRmsName, null);
			int cnt = cursor.getCount();
			cursor.close();
			return cnt;
		} catch (Exception e) {
			throw new RecordStoreExtException();
		}
	}

	public byte[] getRecord(int recordId) throws Exception {
		byte[] record = null;
		if (m_oData == null)
			throw new RecordStoreExtNotOpenException();
		// A zero or negative id throws RecordStoreExtNotOpenException. A positive id with no row
		// returns null.
		if (recordId <= 0)
			throw new RecordStoreExtNotOpenException();
		try {
			Cursor cursor = m_oData.rawQuery("SELECT * FROM " + m_sRmsName
					+ " WHERE " + ID + "=" + recordId, null);
			if (cursor.moveToFirst())
				record = cursor.getBlob(cursor.getColumnIndex(VALUE));
			cursor.close();
		} catch (Exception e) {
			throw new RecordStoreExtException();
		}
		return record;
	}

	public int getRecord(int recordId, byte[] buffer, int offset)
			throws Exception {
		if (buffer == null)
			throw new RecordStoreExtNotOpenException();
		if (offset < 0)
			throw new ArrayIndexOutOfBoundsException();
		// offset indexes into the record, not into buffer. A missing record throws
		// InvalidRecordIDExtException here, whereas getRecord(int) returns null.
		byte[] data = getRecord(recordId);
		if (data == null)
			throw new InvalidRecordIDExtException();
		int length = buffer.length;
		// Copies from data[offset] into buffer[0] onward and returns the count. E.g. a 10-byte
		// record, offset 4 and an 8-byte buffer copy 6 bytes.
		if (length > (data.length - offset))
			length = data.length - offset;
		for (int i = 0; i < length; i++)
			buffer[i] = data[offset + i];
		return length;
	}

	public int getRecordSize(int recordId) throws Exception {
		byte[] data = getRecord(recordId);
		// Gives 0 for a positive id with no row; other getRecord exceptions propagate.
		return data != null ? data.length : 0;
	}

	public long getSize() throws Exception {
		if (m_oData == null)
			throw new RecordStoreExtNotOpenException();
		// Measures the whole rms.db file, which every store shares, not just this store's table.
		File file = new File(s_sDataPath + '/' + DATA_NAME);
		return file.length();
	}

	public long getSizeAvailable() throws Exception {
		if (m_oData == null)
			throw new RecordStoreExtNotOpenException();
		// Subtracts the current file size from the database's maximum size.
		return m_oData.getMaximumSize() - getSize();
	}

	public int getVersion() {
		// Returns -1 once the store is closed.
		return m_oData != null ? m_oData.getVersion() : -1;
	}

	public String getName() {
		return m_sRmsName;
	}

	/**
	 * Fills s_sDataPath on first use, then creates the directory with mkdir, which makes only the
	 * last level.
	 */
	private static void createDir(Context oContext) {
		if (s_sDataPath == null)
			RecordStoreExt.init(oContext);
		File oDir = new File(s_sDataPath);
		if (!oDir.exists())
			oDir.mkdir();
	}

	/**
	 * Returns the catalog names in cursor order, or null when the catalog is empty. Errors are
	 * rethrown as they are, and the connection is closed in finally.
	 */
	public static String[] listRecordStores(Context oContext) throws Exception {
		createDir(oContext);
		SQLiteDatabase oData = null;
		try {
			oData = SQLiteDatabase.openOrCreateDatabase(s_sDataPath + '/'
					+ DATA_NAME, null);
			String[] sNames = null;
			Cursor oCursor = oData.rawQuery("SELECT * FROM " + TABLE, null);
			if (oCursor.getCount() > 0) {
				sNames = new String[oCursor.getCount()];
				int i = 0;
				if (oCursor.moveToFirst()) {
					do {
						sNames[i++] = oCursor.getString(oCursor
								.getColumnIndex(TABLE_NAME));
					} while (oCursor.moveToNext());
				}
			}
			oCursor.close();
			return sNames;
		} catch (Exception e) {
			throw e;
		} finally {
			if (oData != null)
				oData.close();
		}
	}
}
