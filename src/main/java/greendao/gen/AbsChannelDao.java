/*
 * Maps AbsChannel objects to and from rows of ABS_CHANNEL for greenDAO. The Properties ordinals
 * give the column positions: bindValues uses them one-based as statement slots, and readEntity
 * uses them zero-based from a cursor offset. Because of this, createTable, both bindValues methods
 * and both readEntity methods must list the twelve columns in the same order. Nullable text
 * columns and the id are bound only when they are non-null. The five primitive columns are always
 * written, with booleans stored as 0 or 1.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mireto.browser.channel.base.AbsChannel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ABS_CHANNEL": the news channels. The id is the channel's own id (0 = recommend),
 * never generated.
 */
public class AbsChannelDao extends AbstractDao<AbsChannel, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ABS_CHANNEL";

    /**
     * Properties of entity AbsChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, marked as primary key; the column is _id while the field is id, so queries
         * should use this Property rather than a literal column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Channel = new Property(3, String.class, "channel", false, "CHANNEL");
        /**
         * Primitive boolean columns (recommend, canDelete, subscribed) cannot hold null, so they
         * are INTEGER NOT NULL, with 1 for true and 0 for false.
         */
        public final static Property Recommend = new Property(4, boolean.class, "recommend", false, "RECOMMEND");
        public final static Property CanDelete = new Property(5, boolean.class, "canDelete", false, "CAN_DELETE");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        /**
         * Primitive int columns are always bound and read with getInt without an isNull check, so
         * they never come back as null.
         */
        public final static Property IntervalNews = new Property(9, int.class, "intervalNews", false, "INTERVAL_NEWS");
        public final static Property Subscribed = new Property(10, boolean.class, "subscribed", false, "SUBSCRIBED");
        /**
         * Sort orders both channel lists in DBChannelHelper; as ordinal 11 it is the last column,
         * so the statements bind twelve values.
         */
        public final static Property Sort = new Property(11, int.class, "sort", false, "SORT");
    }

    /**
     * Constructor with no session attached.
     */
    public AbsChannelDao(DaoConfig config) {
        super(config);
    }

    /**
     * Constructor for a DAO owned by a DaoSession.
     */
    public AbsChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone; with false, a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid, and a row
        // inserted with a null id gets a rowid chosen by SQLite, which can reuse the value of a
        // deleted highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"ABS_CHANNEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CODE\" TEXT," + // 2: code
                "\"CHANNEL\" TEXT," + // 3: channel
                "\"RECOMMEND\" INTEGER NOT NULL," + // 4: recommend
                "\"CAN_DELETE\" INTEGER NOT NULL," + // 5: canDelete
                "\"SOURCE\" TEXT," + // 6: source
                "\"TYPE\" TEXT," + // 7: type
                "\"URL\" TEXT," + // 8: url
                "\"INTERVAL_NEWS\" INTEGER NOT NULL," + // 9: intervalNews
                "\"SUBSCRIBED\" INTEGER NOT NULL," + // 10: subscribed
                "\"SORT\" INTEGER NOT NULL);"); // 11: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ABS_CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AbsChannel entity) {
        // Clearing first matters because statements are reused: a null field skips its bind, and
        // that slot must be NULL, not the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(4, channel);
        }
        // Booleans become 1L or 0L for the NOT NULL INTEGER columns; reading back treats any
        // non-zero value as true.
        stmt.bindLong(5, entity.getRecommend() ? 1L : 0L);
        stmt.bindLong(6, entity.getCanDelete() ? 1L : 0L);
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        stmt.bindLong(10, entity.getIntervalNews());
        stmt.bindLong(11, entity.getSubscribed() ? 1L : 0L);
        // Slot 12 is the last of twelve placeholders, one for each column.
        stmt.bindLong(12, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AbsChannel entity) {
        // Same bindings as the DatabaseStatement version, for the framework SQLiteStatement; the
        // two must stay identical or rows would differ depending on which path wrote them.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(4, channel);
        }
        stmt.bindLong(5, entity.getRecommend() ? 1L : 0L);
        stmt.bindLong(6, entity.getCanDelete() ? 1L : 0L);
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        stmt.bindLong(10, entity.getIntervalNews());
        stmt.bindLong(11, entity.getSubscribed() ? 1L : 0L);
        stmt.bindLong(12, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset shifts every index so this entity's columns can start anywhere in a wider
        // cursor row; with offset 5, the id is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AbsChannel readEntity(Cursor cursor, int offset) {
        // Builds a new object through the all-arguments constructor, whose parameter order must
        // match the column order; nullable columns check isNull first, so a NULL id becomes null
        // rather than 0.
        return new AbsChannel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // channel
                cursor.getShort(offset + 4) != 0, // recommend
                cursor.getShort(offset + 5) != 0, // canDelete
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
                cursor.getInt(offset + 9), // intervalNews
                cursor.getShort(offset + 10) != 0, // subscribed
                cursor.getInt(offset + 11) // sort
        );
    }

    @Override
    public void readEntity(Cursor cursor, AbsChannel entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChannel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecommend(cursor.getShort(offset + 4) != 0);
        entity.setCanDelete(cursor.getShort(offset + 5) != 0);
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIntervalNews(cursor.getInt(offset + 9));
        entity.setSubscribed(cursor.getShort(offset + 10) != 0);
        entity.setSort(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(AbsChannel entity, long rowId) {
        // The rowid SQLite returned is copied into the entity and returned as its key; here the
        // rowid and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AbsChannel entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AbsChannel entity) {
        // Expects a non-null entity; a channel whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
