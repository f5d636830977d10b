/*
 * Checks FinalDb's mapping of an annotated class to an SQLite table. Saving writes the new row id
 * into the object, and find reads fields back. @Transient fields are neither stored nor read, and
 * update writes nulls. Delete works by a where clause. A table that already exists with fewer
 * columns gets the missing ones. It runs on a plain Application, and db() calls FinalDb.create on
 * "test.db" for each use.
 */
package net.tsz.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinalDbTest {

    /**
     * Item maps to table "db_test_item" with "id" as its id column. groupId starts at -1, and a
     * row written before that column existed reads back as -1.
     */
    @Table(name = "db_test_item")
    public static class Item {
        @Transient
        private static final long serialVersionUID = 1L;
        @Id(column = "id")
        private int id;
        private String mac;
        private int groupId = -1;
        private boolean online;
        private double level;
        @Transient
        private boolean tag;
    }

    private FinalDb db() {
        return FinalDb.create(RuntimeEnvironment.getApplication(), "test.db", false);
    }

    /**
     * Fills every field, tag included, and saves. FinalDb writes the new row id into item.id.
     */
    private Item save(String mac, int groupId) {
        Item item = new Item();
        item.mac = mac;
        item.groupId = groupId;
        item.online = true;
        item.level = 2.5;
        item.tag = true;
        db().save(item);
        return item;
    }

    @Test
    public void saveFindUpdateDelete() {
        Item first = save("f4911e000001", 1);
        // A value holding a quote is stored as is. The where clause below doubles the quote, as
        // SQL string literals require.
        Item second = save("O'Neil", 2);
        // On a fresh table the two saves get ids 1 and 2.
        assertEquals(1, first.id);
        assertEquals(2, second.id);

        Item found = db().findById(second.id, Item.class);
        assertEquals("O'Neil", found.mac);
        assertEquals(2, found.groupId);
        assertTrue(found.online);
        assertEquals(2.5, found.level, 0);
        assertFalse(found.tag);
        // An id with no row gives null.
        assertNull(db().findById(99, Item.class));

        List<Item> inGroup = db().findAllByWhere(Item.class, "mac='O''Neil'");
        assertEquals(1, inGroup.size());
        assertEquals(second.id, inGroup.get(0).id);

        found.groupId = 7;
        // Setting mac to null writes a null, and the other row keeps its own mac.
        found.mac = null;
        db().update(found);
        Item updated = db().findById(second.id, Item.class);
        assertEquals(7, updated.groupId);
        assertNull(updated.mac);
        assertEquals("f4911e000001", db().findById(first.id, Item.class).mac);

        // The where clause is passed as raw SQL text, here "id=1".
        db().deleteByWhere(Item.class, "id=" + first.id);
        List<Item> all = db().findAll(Item.class);
        assertEquals(1, all.size());
        assertEquals(second.id, all.get(0).id);
    }

    @Test
    public void addsMissingColumns() {
        // The table is made by hand with only id and mac and holds one row before FinalDb sees it.
        // The later save must add the missing columns and gets id 2.
        SQLiteDatabase raw = RuntimeEnvironment.getApplication().openOrCreateDatabase("test.db", 0, null);
        raw.execSQL("CREATE TABLE db_test_item (id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT)");
        raw.execSQL("INSERT INTO db_test_item (mac) VALUES ('old')");
        raw.close();

        Item item = save("new", 3);
        assertEquals(2, item.id);
        List<Item> all = db().findAll(Item.class);
        assertEquals(2, all.size());
        // The row written by hand comes back first, with the default groupId of -1.
        assertEquals("old", all.get(0).mac);
        assertEquals(-1, all.get(0).groupId);
        assertEquals(3, all.get(1).groupId);
    }
}
