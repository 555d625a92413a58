/*
 * Keeps the saved state of table tennis matches in one SQLite table, holding one row per
 * caller-chosen Key_Row_Id slot by deleting before each insert. The nested helper creates the
 * table on first use and, when DATABASE_VERSION rises, drops and rebuilds it. Callers construct
 * the adapter, call open() to get a writable database before any read or write, then call close()
 * when done.
 */
package arun.myapp.tabletennisapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter {
	
	/* Common columns */
	static final String KEY_ROW_ID = "Id";
	
	/* Constants */
	static final String DATABASE_NAME = "table_tennis_db";
	/**
	 * Single table holding every saved match; both schema methods below build it with the same
	 * column list.
	 */
	static final String DATABASE_TABLE_NAME = "current_score";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which throws
	 * away every stored row.
	 */
	static final int DATABASE_VERSION = 2;
	
	DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; get_score and insert_scores dereference it, so open() must be called
	 * first.
	 */
	SQLiteDatabase db;
	final Context context;
	
	/* Helper class which creates or upgrades DB */
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context){
			// A null cursor factory gives the default cursors; the database file is created lazily
			// on the first getWritableDatabase call, not here.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db){
			try {
				Log.d("Hello","Create Called");
				// Id is the autoincrement primary key, while Key_Row_Id is the slot number callers
				// pass in; the last three columns have no declared type, which SQLite accepts.
				String table_string = "create table "+DATABASE_TABLE_NAME+" (";
				table_string = table_string + "b_my_serve text, " + "match_completed text , "+"First_Server text ," ;
				table_string = table_string + " Best_Of text ,"+ "Key_Row_Id integer," + "Id integer primary key autoincrement,";
				table_string = table_string + " player1 text, "+ "opp_player text , " + "total_matches text, player_one_games text,";
				table_string = table_string + " opp_player_games text , " + "curr_game_player1_score text," ;
				table_string = table_string + "current_game_opp_score text , " + "game_summary text, ";
				table_string = table_string + "dbl_player2,opp_player_2,dbls_mode)";
				
				Log.d("Hello",table_string);
				db.execSQL(table_string);
			} catch (SQLException e) {
				Log.d("Hello","create exception");
				e.printStackTrace();
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion){
			try {
				Log.d("Hello","Upgrade");
				String table_string = null;
				// Dropping first discards all saved scores; the create string below must stay
				// identical to onCreate so fresh and upgraded installs share one schema.
				db.execSQL( "drop table "+DATABASE_TABLE_NAME);
				table_string = "create table "+DATABASE_TABLE_NAME+" (";
				table_string = table_string + "b_my_serve text, " + "match_completed text , "+"First_Server text ," ;
				table_string = table_string + " Best_Of text ,"+ "Key_Row_Id integer," + "Id integer primary key autoincrement,";
				table_string = table_string + " player1 text, "+ "opp_player text , " + "total_matches text, player_one_games text,";
				table_string = table_string + " opp_player_games text , " + "curr_game_player1_score text," ;
				table_string = table_string + "current_game_opp_score text , " + "game_summary text, ";
				table_string = table_string + "dbl_player2,opp_player_2,dbls_mode)";
				
				Log.d("Hello",table_string);
				db.execSQL(table_string);
				
			} catch (SQLException e) {
				
			}
		}
	}
	
	// Constructor to create a new instance of the class - creates the Helper
	DbAdapter(Context ctx)
	{
		context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	// Open DB 
	public DbAdapter open() throws SQLException
	{
		// The first call runs the helper's onCreate or onUpgrade as needed before returning the
		// handle.
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	// Close DB
	public void close()
	{
		// Closing the helper also closes the handle obtained in open(), so open() must run again
		// before further queries.
		DBHelper.close();
		Log.d("Hello","close");
	}
	
	/**
	 * Returns an open cursor positioned before its first row, which the caller must move and
	 * close; it is empty when no row has the given Key_Row_Id.
	 */
	public Cursor get_score(int Key_Row_id) throws SQLException
	{
		String [] col = new String[] {"b_my_serve text", "match_completed text", "First_Server text", "curr_game_player1_score", 
				"current_game_opp_score", "player1", "opp_player", "Best_Of", "total_matches", "player_one_games",
				"opp_player_games", "game_summary","dbl_player2","opp_player_2","dbls_mode"} ;
		// The int slot is concatenated into the where clause, so 3 gives Key_Row_Id=3; distinct
		// collapses identical rows.
		Cursor mCursor = db.query(true, DATABASE_TABLE_NAME, col, "Key_Row_Id="+Key_Row_id, null, null, null, null, null); // Distinct is true
		Log.d("Hello","get_score");
		return mCursor;
	}
	
	public long insert_scores(int Id, String player1, String opp_player, boolean b_my_serve, 
			boolean match_completed, String First_Server, String Best_Of, String Total_Matches, 
			String player_one_games, String opp_player_games, String curr_game_player1_score,
			String curr_game_opp_score, String game_summary, int Key_Row_id, String dblPlayer2, String dblOppPlayer2, boolean dbls_mode) {
		long rowId = 1;
		try {
			Log.d("Hello","Trying to delete");
			// Removing any earlier row for this slot first makes the method act as a replace, so
			// get_score sees only the latest save.
			db.delete(DATABASE_TABLE_NAME, "Key_Row_Id=?", new String[] {String.valueOf(Key_Row_id)}) ;
			
		} catch (Exception e) { }
		ContentValues initialValues = new ContentValues();
		initialValues.put("Key_Row_Id", Key_Row_id);
		initialValues.put("player1", player1);
		initialValues.put("opp_player", opp_player);
		// Booleans are bound by SQLite as 1 or 0, so readers must compare them numerically.
		initialValues.put("b_my_serve", b_my_serve);
		initialValues.put("match_completed", match_completed);
		initialValues.put("First_Server", First_Server);
		initialValues.put("Best_Of", Best_Of);
		initialValues.put("total_matches",Total_Matches);
		initialValues.put("player_one_games",player_one_games);
		initialValues.put("opp_player_games", opp_player_games);
		initialValues.put("curr_game_player1_score", curr_game_player1_score);
		initialValues.put("current_game_opp_score", curr_game_opp_score);
		initialValues.put("game_summary", game_summary);
		initialValues.put("dbls_mode", dbls_mode);
		initialValues.put("dbl_player2", dblPlayer2);
		initialValues.put("opp_player_2", dblOppPlayer2);		
		try {
			Log.d("Hello","Trying to insert");
			// SQLiteDatabase.insert returns the new Id, or -1 on failure, rather than throwing, so
			// the starting value of 1 is returned only when some other exception is caught here.
			rowId = db.insert(DATABASE_TABLE_NAME, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}
}
