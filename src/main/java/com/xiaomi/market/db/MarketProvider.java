/*
 * Serves the market app's cached catalog, downloads, recommendations, ignore marks, search
 * history, download paths and search suggestions from one SQLite database, addressed by content
 * URIs. A static UriMatcher maps each path to an int code, and delete, insert, query and update
 * each switch on that code and throw IllegalArgumentException for codes they do not handle.
 * Ordered lists share one "list" table whose type column separates them: recommendation 0, rank 1,
 * category list 2, hot 3 and new 4. update writes those lists through replaceList, and query reads
 * them back by joining "list" to "app" or "category" and sorting by order_index. All methods take
 * their database from the helper set in onCreate, so onCreate must run before any other call.
 */
package com.xiaomi.market.db;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class MarketProvider extends ContentProvider {
	private static final String AUTHORITY = "com.example.market.dbcache";

	/**
	 * Match codes returned by uriMatcher. A code that a method's switch does not list falls to
	 * that method's default branch and throws.
	 */
	private static final int APP = 0;
	private static final int CATEGORY = 1;
	private static final int RECOMMENDATION = 2;
	private static final int RECOMMENDATION_ITEM = 3;
	private static final int RANK = 4;
	private static final int RANK_ITEM = 5;
	private static final int LIST_CATEGORY = 6;
	private static final int HOT = 7;
	private static final int NEW = 8;
	private static final int DOWNLOAD = 9;
	private static final int DOWNLOAD_ITEM = 10;
	private static final int RECOMMEND = 11;
	private static final int RECOMMEND_CATEGORY = 12;
	private static final int LOCAL_IGNORE = 13;
	private static final int LOCAL_IGNORE_ITEM = 14;
	private static final int DROP = 15;
	private static final int SEARCH_HISTORY = 16;
	private static final int DOWNLOAD_PATH = 17;
	/**
	 * Both suggestion paths, with and without a trailing segment, resolve to this one code.
	 */
	private static final int SEARCH_SUGGEST = 100;
	
	private static final UriMatcher uriMatcher;
	/**
	 * Set once in onCreate from MarketDatabaseHelper.getInstance, then used by every operation and
	 * helper to get readable or writable databases.
	 */
	private MarketDatabaseHelper dbHelper;
	
	/**
	 * Only _id is fetched when the upsert helpers check whether a row already exists.
	 */
	private static final String[] idProjection = new String[] { "_id" };
	
	static {
		// An unregistered path matches as NO_MATCH, which no switch lists, so it always ends in an
		// exception.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "app/*", APP);
		uriMatcher.addURI(AUTHORITY, "category/*", CATEGORY);
		uriMatcher.addURI(AUTHORITY, "list/recommendation", RECOMMENDATION);
		uriMatcher.addURI(AUTHORITY, "list/recommendation/*", RECOMMENDATION_ITEM);
		uriMatcher.addURI(AUTHORITY, "list/rank", RANK);
		uriMatcher.addURI(AUTHORITY, "list/rank/*", RANK_ITEM);
		uriMatcher.addURI(AUTHORITY, "list/category", LIST_CATEGORY);
		// Hot and new lists are registered only with a category segment, and they have no form
		// without a category.
		uriMatcher.addURI(AUTHORITY, "list/hot/*", HOT);
		uriMatcher.addURI(AUTHORITY, "list/new/*", NEW);
		uriMatcher.addURI(AUTHORITY, "download", DOWNLOAD);
		uriMatcher.addURI(AUTHORITY, "download/*", DOWNLOAD_ITEM);
		uriMatcher.addURI(AUTHORITY, "recommend", RECOMMEND);
		uriMatcher.addURI(AUTHORITY, "recommend/*", RECOMMEND_CATEGORY);
		uriMatcher.addURI(AUTHORITY, "ignore", LOCAL_IGNORE);
		uriMatcher.addURI(AUTHORITY, "ignore/*", LOCAL_IGNORE_ITEM);
		uriMatcher.addURI(AUTHORITY, "drop", DROP);
		uriMatcher.addURI(AUTHORITY, "search_history", SEARCH_HISTORY);
		uriMatcher.addURI(AUTHORITY, "download_path/*", DOWNLOAD_PATH);
		uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
		// The suggestion text is not read from the path. query takes it from selectionArgs[0].
		uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        String rowId;
		// Only download items, recommendations, DROP and search history can be deleted.
		switch (uriMatcher.match(uri)) {
		case DOWNLOAD_ITEM:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			// The last path segment is matched against app_id, not _id, so download/42 deletes
			// rows whose app_id is "42".
			rowsDeleted = db.delete("download", "app_id = ? ",
					new String[] { String.valueOf(rowId) });
			break;
		case RECOMMEND:
			// A plain recommend URI is always limited to rows with no category, and any caller
			// selection is ANDed on.
			if (TextUtils.isEmpty(selection)) {
				selection = "category_id IS NULL";
			} else {
				selection = combineSelection("category_id IS NULL", selection);
			}
			rowsDeleted = db.delete("recommend", selection, selectionArgs);
			break;
		case RECOMMEND_CATEGORY:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			String categorySelection = "category_id = ?";
			if (TextUtils.isEmpty(selection)) {
				selection = categorySelection;
			} else {
				selection = combineSelection(categorySelection, selection);
			}
			// The category "?" comes first in the combined selection, so its value is put first.
			// For example, segment "12" with selection "priority > ?" and args ["5"] gives
			// "category_id = ? AND priority > ?" bound to ["12","5"].
			rowsDeleted = db.delete("recommend", selection, prependArg(rowId, selectionArgs));
			break;
		case DROP:
			// The helper resets the whole database, and the method reports 0 rows.
			dbHelper.resetDatabase(db);
			break;
		case SEARCH_HISTORY:
			// Caller selection is ignored, so every search history row is removed.
			rowsDeleted = db.delete("search_history", null, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
        return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		// MIME types are not provided, so any call to getType throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri resultUri = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String rowId;
		long id;
		switch (uriMatcher.match(uri)) {
		case DOWNLOAD:
			id = db.insert("download", null, values);
			// SQLiteDatabase.insert returns -1 on failure, which leaves resultUri null.
			if (id == -1) {
				break;
			}
			// The returned URI uses "download" as its authority, not this provider's authority, so
			// it cannot be resolved back through this provider.
			resultUri = Uri.parse("content://download/" + id);
			break;
		case RECOMMEND:
			id = db.insert("recommend", null, values);
			if (id != -1) {
				resultUri = Uri.parse("content://recommend/" + id);
			}
			break;
		case RECOMMEND_CATEGORY:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			// The category from the path is written into the caller's ContentValues, which changes
			// that object.
			values.put("category_id", rowId);
			id = db.insert("recommend", null, values);
			if (id != -1) {
				resultUri = Uri.parse("content://recommend/" + id);
			}
			break;
		case LOCAL_IGNORE_ITEM:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			// The helper returns -1 when the "ignore" value is empty or the same package and
			// ignore pair already exists, so a duplicate insert returns null.
			id = insertLocalIfAbsent(rowId, values);
			if (id != -1) {
				resultUri = Uri.parse("content://local/" + id);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return resultUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = MarketDatabaseHelper.getInstance(getContext());
		// Returns false even though the helper is assigned here.
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String rowId;
		switch (uriMatcher.match(uri)) {
		case APP:
			rowId = uri.getLastPathSegment();
			// An empty last segment skips the query, and the method returns null instead of a
			// cursor.
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			cursor = db.query("app", projection, "app_id=?",
					new String[] { rowId }, null, null, null);
			break;
		case CATEGORY:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			cursor = db.query("category", projection, "category_id=?",
					new String[] { rowId }, null, null, null);
			break;
		case LIST_CATEGORY:
			// Implicit join that keeps the type 2 list rows pointing at category rows, sorted by
			// their stored position. Caller selection and sort order are ignored.
			cursor = db.query("category,list",
					projection, "type = 2 AND item_id = category.category_id",
					null, null, null, "order_index");
			break;
		case HOT:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			// Caller selection is overwritten, and only the category from the path is bound.
			selection = "type=3 AND item_id = app_id AND category_id = ?";
			cursor = db.query("app,list",
					projection, selection, new String[] { rowId }, null, null, "order_index");
			break;
		case NEW:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			selection = "type=4 AND item_id = app_id AND category_id = ?";
			cursor = db.query("app,list",
					projection, selection, new String[] { rowId }, null, null, "order_index");
			break;
		case RECOMMENDATION:
			// The list forms without a segment read rows stored with no category, which
			// replaceList writes when categoryId is null.
			selection = "type=0 AND item_id = app_id AND category_id IS NULL";
			cursor = db.query("app,list", projection,
					selection, null, null, null, "order_index");
			break;
		case RANK:
			selection = "type=1 AND item_id = app_id AND category_id IS NULL";
			cursor = db.query("app,list",
					projection, selection, null, null, null, "order_index");
			break;
		case RECOMMENDATION_ITEM:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			selection = "type=0 AND item_id = app_id AND category_id = ?";
			cursor = db.query("app,list", projection,
					selection, new String[] { rowId }, null, null, "order_index");
			break;
		case RANK_ITEM:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			selection = "type=1 AND item_id = app_id AND category_id = ?";
			cursor = db.query("app,list", projection,
					selection, new String[] { rowId }, null, null, "order_index");
			break;
		case DOWNLOAD:
			// Download and ignore queries pass the caller's selection, arguments and projection
			// through unchanged.
			cursor = db.query("download", projection, selection, selectionArgs, null, null, null);
			break;
		case RECOMMEND:
			if (TextUtils.isEmpty(selection)) {
				selection = "category_id IS NULL";
			} else {
				selection = combineSelection("category_id IS NULL", selection);
			}
			// Recommendations come back ordered by priority, and the category filter follows the
			// same rules as delete.
			cursor = db.query("recommend", projection, selection, selectionArgs, null, null, "priority");
			break;
		case RECOMMEND_CATEGORY:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			String categorySelection = "category_id = ?";
			if (TextUtils.isEmpty(selection)) {
				selection = categorySelection;
			} else {
				selection = combineSelection(categorySelection, selection);
			}
			cursor = db.query("recommend", projection, selection, prependArg(rowId, selectionArgs), null, null, "priority");
			break;
		case LOCAL_IGNORE:
			cursor = db.query("local", projection, selection, selectionArgs, null, null, null);
			break;
		case SEARCH_HISTORY:
			// Returns at most the 10 newest entries by date. Selection and the caller's sort order
			// are ignored.
			cursor = db.query("search_history", projection, null, null, null, null,
					"date DESC ",	String.valueOf(10));
			break;
		case DOWNLOAD_PATH:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				break;
			}
			// The row is looked up by the app_id taken from the path segment.
			cursor = db.query("download_path", projection, "app_id = ?", prependArg(rowId, selectionArgs), null, null, null);
			break;
		case SEARCH_SUGGEST:
			// An empty text skips the query and returns null.
			String query = selectionArgs[0];
			if (TextUtils.isEmpty(query)) {
				break;
			}
			// the typed text is bound as an argument so quotes in it cannot break the statement
			cursor = db.query("app", new String[] { "_id", "display_name", 
					"app_id", 
					"'text1' AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
					"'icon1' AS " + SearchManager.SUGGEST_COLUMN_ICON_1,
					"'action' AS " + SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
					"'data' AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA,
					}, 
					"display_name like ?", new String[] { "%" + query + "%" }, null, null, null);
			
			// The raw cursor, whose suggestion columns hold constant placeholder strings, is
			// handed to SuggestCursorWrapper along with this provider.
			cursor = new SuggestCursorWrapper(this, cursor);

			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// single-row updates report 1 unless the target is missing or the write fails
		int rowsUpdated = 1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String rowId;
		switch (uriMatcher.match(uri)) {
		case APP:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				rowsUpdated = 0;
				break;
			}
			// The upsert's row id is not used, so a valid app URI always reports 1.
			upsertApp(rowId, values);
			break;
		case CATEGORY:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				rowsUpdated = 0;
				break;
			}
			upsertCategory(rowId, values);
			break;
		case RECOMMENDATION:
			// Each list update reads a comma-separated id string from the "list" value and reports
			// how many ids were stored. It reports 0 when the string has no ids.
			rowsUpdated = replaceList(values.getAsString("list"), 0, null, db);
			break;
		case RANK:
			rowsUpdated = replaceList(values.getAsString("list"), 1, null, db);
			break;
		case RECOMMENDATION_ITEM:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				rowsUpdated = 0;
				break;
			}
			rowsUpdated = replaceList(values.getAsString("list"), 0, rowId, db);
			break;
		case RANK_ITEM:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				rowsUpdated = 0;
				break;
			}
			rowsUpdated = replaceList(values.getAsString("list"), 1, rowId, db);
			break;
		case LIST_CATEGORY:
			rowsUpdated = replaceList(values.getAsString("list"), 2, null, db);
			break;
		case HOT:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				rowsUpdated = 0;
				break;
			}
			rowsUpdated = replaceList(values.getAsString("list"), 3, rowId, db);
			break;
		case NEW:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				rowsUpdated = 0;
				break;
			}
			rowsUpdated = replaceList(values.getAsString("list"), 4, rowId, db);
			break;
		case DOWNLOAD_ITEM:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				rowsUpdated = 0;
				break;
			}
			// Download updates are matched by app_id and report the real number of changed rows.
			rowsUpdated = db.update("download", values, "app_id = ? ", 
					new String[] { String.valueOf(rowId) });
			break;
		case SEARCH_HISTORY:
			// A missing or empty query string reports 0 and writes nothing.
			if (TextUtils.isEmpty(values.getAsString("query"))) {
				rowsUpdated = 0;
				break;
			}
			upsertSearchHistory(values);
			break;
		case DOWNLOAD_PATH:
			rowId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(rowId)) {
				rowsUpdated = 0;
				break;
			}
			// saveDownloadPath returns -1 when the write throws, which is reported as 0 rows.
			if (saveDownloadPath(rowId, values) < 0) {
				rowsUpdated = 0;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return rowsUpdated;
	}
	
	/**
	 * Finds the row by app_id. If there is none, it inserts and returns the new row id, or -1 if
	 * the insert fails. Otherwise it updates that row by _id and returns the _id. app_id is put
	 * into values first so an inserted row always carries its key.
	 */
	private long upsertApp(String app, ContentValues values) {
		Cursor cursor = null;
		long rowId;
		try {
			cursor = dbHelper.getReadableDatabase().query("app", idProjection, "app_id = ?", 
					new String[] { app }, null, null, null);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			values.put("app_id", app);
			// When several rows share the app_id, only the first one returned is updated.
			if (cursor.getCount() == 0) {
				return database.insert("app", null, values);
			}
			cursor.moveToFirst();
			rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			database.update("app", values, "_id = ? ", 
					new String[] { String.valueOf(rowId) });
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rowId;
	}
	
	/**
	 * Works like upsertApp but on the category table, keyed by category_id.
	 */
	private long upsertCategory(String category, ContentValues values) {
		Cursor cursor = null;
		long rowId;
		try {
			cursor = dbHelper.getReadableDatabase().query("category", idProjection, "category_id = ?", 
					new String[] { category }, null, null, null);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			values.put("category_id", category);
			if (cursor.getCount() == 0) {
				return database.insert("category", null, values);
			}
			cursor.moveToFirst();
			rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			database.update("category", values, "_id = ? ",
					new String[] { String.valueOf(rowId) });
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rowId;
	}
	
	/**
	 * Inserts a row only when no row has both this package_name and this "ignore" value. It
	 * returns the new id, or -1 when the value is empty, the pair already exists or the insert
	 * fails.
	 */
	private long insertLocalIfAbsent(String packageName, ContentValues values) {
		long rowId = -1;
		String ignore = values.getAsString("ignore");
		if (TextUtils.isEmpty(ignore)) {
			return rowId;
		}
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().query("local", idProjection, "package_name = ? AND ignore = ? ",
					new String[] { packageName, ignore }, null, null, null);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			values.put("package_name", packageName);
			if (cursor.getCount() == 0) {
				rowId = database.insert("local", null, values);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return rowId;
	}
	
	/**
	 * Keeps one counted row per query text. The first search inserts count 1, and a repeat reads
	 * the stored count and writes it plus one, so a query seen 3 times becomes 4. It returns the
	 * new or existing _id, or -1 for an empty query.
	 */
	private long upsertSearchHistory(ContentValues values) {
		long rowId = -1;
		String query = values.getAsString("query");
		if (TextUtils.isEmpty(query)) {
			return rowId;
		}
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().query("search_history", ColumnProjections.searchHistoryColumns, 
					"query = ?", new String[] { query	}, null, null, null);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			if (cursor.getCount() == 0) {
				values.put("count", 1);
				rowId = database.insert("search_history", null, values);
			} else {
				cursor.moveToFirst();
				// Column index 3 of ColumnProjections.searchHistoryColumns is read as the previous
				// count, so the projection's order must keep it there.
				values.put("count", cursor.getInt(3) + 1);
				rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				// The update matches on the query text, so every row with that text gets the new
				// count and any other values passed in.
				database.update("search_history", values, "query = ?", 
						new String[] { query });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rowId;
	}
	
	/**
	 * Returns 0 on success and -1 on any exception. In that case endTransaction runs without the
	 * success mark and rolls the write back.
	 */
	private int saveDownloadPath(String appId, ContentValues values) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// OR REPLACE replaces an existing row only when a table constraint conflicts,
			// otherwise it adds a new row.
			SQLiteStatement statement = database.compileStatement("INSERT OR REPLACE INTO download_path(app_id,file_path) VALUES(?,?)");
			statement.bindString(1, appId);
			// Android's bindString throws on a null value, so a missing "file_path" is caught and
			// returns -1.
			statement.bindString(2, values.getAsString("file_path"));
			statement.execute();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return -1;
		} finally {
			database.endTransaction();
		}
		return 0;
	}
	
	/**
	 * Splits on commas and drops empty items, so "7,,9," gives [7, 9] and a null or empty string
	 * gives an empty list.
	 */
	private ArrayList splitIds(String list) {
		ArrayList ids = new ArrayList();
		if (TextUtils.isEmpty(list)) {
			return ids;
		}
		String[] split = TextUtils.split(list, ",");
		for (String item : split) {
			if (!TextUtils.isEmpty(item)) {
				ids.add(item);
			}
		}
		return ids;
	}
	
	/**
	 * Replaces a list wholesale. It deletes every list row of this type in the given category, or
	 * with no category when none is given, then inserts the ids in order. order_index records each
	 * id's position, and the list queries sort by it. For example, "7,9" stores 7 at index 0 and 9
	 * at index 1. An empty list returns 0 before the delete, so the stored rows stay as they were.
	 */
	private int replaceList(String list, Integer type, String categoryId,
			SQLiteDatabase database) {
		ArrayList ids = splitIds(list);
		int size = ids.size();
		if (size == 0) {
			return 0;
		}
		String selection = null;
		if (type != null) {
			selection = "type=" + type;
		}
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(categoryId)) {
			// For type 3 and category "12" this builds "type=3 AND category_id = ?" with args
			// ["12"]. Without a category it builds "type=3 AND category_id IS NULL".
			selection = combineSelection(selection, "category_id = ?");
			selectionArgs = new String[] { categoryId };
		} else {
			selection = combineSelection(selection, "category_id IS NULL");
		}
		database.delete("list", selection, selectionArgs);
		for (int i = 0; i < size; ++i) {
			String id = (String) ids.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put("type", type);
			if (!TextUtils.isEmpty(categoryId)) {
				contentValues.put("category_id", categoryId);
			}
			contentValues.put("item_id", id);
			contentValues.put("order_index", i);
			// The category_id value is left out when there is no category, so the row stores NULL
			// and matches the IS NULL queries.
			database.insert("list", null, contentValues);
		}
		return (int) size;
	}
	
	/**
	 * Returns a new array with arg first and the given args after it. For "12" and ["5"] it
	 * returns ["12","5"], and for null or empty args it returns ["12"].
	 */
	private static String[] prependArg(String arg, String[] args) {
		if (args == null || args.length == 0) {
			return new String[] { arg };
		}
		String[] result = new String[args.length + 1];
		result[0] = arg;
		System.arraycopy(args, 0, result, 1, args.length);
		return result;
	}
	
	/**
	 * Joins the two clauses with AND when both are non-empty. When one is empty it returns the
	 * other, and when both are empty it returns null. Clauses are joined as given, without
	 * parentheses.
	 */
	private String combineSelection(String baseSelection, String newSelection) {
		if (TextUtils.isEmpty(baseSelection) || TextUtils.isEmpty(newSelection)) {
			if (TextUtils.isEmpty(baseSelection)) {
				if (TextUtils.isEmpty(newSelection)) {
					baseSelection = null;
				} else {
					baseSelection = newSelection;
				}
			}
		} else {
			baseSelection = baseSelection + " AND " + newSelection;
		}
		return baseSelection;
	}
}
