/*
 * Implements the div storage Migration interface by passing the database it receives straight to
 * DivStorageImpl.c, with no other steps.
 */
package migrations;

import com.yandex.div.storage.DivStorageImpl;
import com.yandex.div.storage.database.DatabaseOpenHelper;
import com.yandex.div.storage.database.Migration;

public final class DatabaseMigration implements Migration {

    @Override
    public final void migrate(DatabaseOpenHelper.Database db) {
        DivStorageImpl.c(db);
    }
}
