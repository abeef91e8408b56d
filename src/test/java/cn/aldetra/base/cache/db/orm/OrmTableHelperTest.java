/*
 * Runs under Robolectric. It registers a NoteTable for an activity, then writes and reads a Note
 * through the App's OrmDBManager and opens the database file to check its schema version. Last, it
 * checks that closing the manager clears the table's mDao.
 */
package cn.aldetra.base.cache.db.orm;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.wellabex.carmarkets.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import cn.aldetra.base.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: a caller's table registered through the App's OrmDBManager is created, and closing the manager reaches it. */
public class OrmTableHelperTest extends AppTest {

	/**
	 * Entity for the test table. id is generated on insert and written back into the object, so
	 * queryForId(note.id) can find the row after create.
	 */
	static class Note {
		@DatabaseField(generatedId = true)
		int id;
		@DatabaseField
		String text;
	}

	/** The caller's part: a table that creates its class's table. */
	static class NoteTable extends OrmTableHelper {
		NoteTable(Context context) {
			super(context);
		}

		@Override
		public void onCreate(ConnectionSource connectionSource) {
			onCreateTable(connectionSource, Note.class);
		}

		@Override
		public void onUpgrade(ConnectionSource connectionSource, int oldVerion, int newVersion) {
		}
	}

	@Test
	public void registeredTableIsCreatedAndClosed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NoteTable table = new NoteTable(activity);
		// Runs any tasks queued on the main looper before the manager and its DAO are used.
		shadowOf(Looper.getMainLooper()).idle();
		OrmDBManager manager = App.getInstance().getOrmDBManager();
		Dao<Note, Integer> dao = manager.getDao(Note.class);
		Note note = new Note();
		note.text = "便签";
		dao.create(note);
		assertEquals("便签", dao.queryForId(note.id).text);
		// The test expects the manager's database to live in carmarket.db at version 1. Opening
		// the file read-only checks this without going through the manager.
		File file = activity.getDatabasePath("carmarket.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, db.getVersion());
		db.close();

		// mDao is set by hand, so the null check after close() shows that close reached this
		// table, not that the field was never set.
		table.mDao = dao;
		manager.close();
		assertNull(table.mDao);
	}
}
