/*
 * Exercises DbManager through the DatabaseDao interface on the Robolectric application. Rows are
 * found by mac and key, and addStore returns the new row's id. Updates and deletes touch only the
 * named mac, so the second mac's row survives every step.
 */
package com.talveren.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talveren.callback.DatabaseDao;
import com.talveren.db.StoreDbBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbManagerTest {

    /** The key/value store a device plugin page keeps per device mac (PluginInterface store actions). */
    @Test
    public void pluginStoreKeepsValuesPerDeviceAndKey() {
        DatabaseDao store = new DbManager(RuntimeEnvironment.getApplication());

        int first = store.addStore("f4911e000001", "mode", "cool");
        int second = store.addStore("f4911e000001", "temp", "24");
        store.addStore("f4911e000002", "mode", "heat");
        assertTrue(first > 0);
        // Each add gets its own id, and queryStore returns the row that holds that id.
        assertNotEquals(first, second);
        assertEquals(second, store.queryStore("f4911e000001", "temp").getId());

        store.updateStore("f4911e000001", "mode", "dry");
        assertEquals("dry", store.queryStore("f4911e000001", "mode").getValue());
        assertEquals("heat", store.queryStore("f4911e000002", "mode").getValue());

        List<StoreDbBean> all = store.queryAllStore("f4911e000001");
        assertEquals(2, all.size());

        store.deleteStore("f4911e000001", "mode");
        // queryStore returns null for a key that has no row, while the other key of the same mac
        // is untouched.
        assertNull(store.queryStore("f4911e000001", "mode"));
        assertEquals("24", store.queryStore("f4911e000001", "temp").getValue());

        store.deleteAllStore("f4911e000001");
        assertEquals(0, store.queryAllStore("f4911e000001").size());
        // deleteAllStore empties only the given mac.
        assertEquals(1, store.queryAllStore("f4911e000002").size());
    }
}
