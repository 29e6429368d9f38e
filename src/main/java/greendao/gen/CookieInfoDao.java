/*
 * Maps CookieInfo objects to and from rows of COOKIE_INFO for greenDAO, binding entity fields into
 * statements and rebuilding entities from cursor rows. Every column other than _id is nullable.
 * Each field, including the Integer and Long ones, is bound only when it is non-null and is read
 * back through an isNull check. The zero-based Properties ordinals, the one-based bind slots and
 * the CookieInfo constructor arguments follow the same sequence, so adding or moving a column
 * means changing all of them together.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mireto.browser.data.bean.CookieInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COOKIE_INFO": home sites, hot sites, favourites and history, told apart by TYPE.
 * Column order follows the CookieInfo constructor.
 */
public class CookieInfoDao extends AbstractDao<CookieInfo, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "COOKIE_INFO";

    /**
     * Properties of entity CookieInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Long id lets a new row carry null, so AUTOINCREMENT picks the key on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * Holds the row kind that DBHelper filters on; as an Integer it may be NULL, and such rows
         * match no Type.eq query.
         */
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property KidsType = new Property(5, String.class, "kidsType", false, "KIDS_TYPE");
        /**
         * Nullable Integer, read with getInt only after an isNull check.
         */
        public final static Property Tags = new Property(6, Integer.class, "tags", false, "TAGS");
        public final static Property Temp = new Property(7, String.class, "temp", false, "TEMP");
        public final static Property KidsTemp = new Property(8, String.class, "kidsTemp", false, "KIDS_TEMP");
        /**
         * Nullable Long; a NULL stays null on read rather than becoming 0.
         */
        public final static Property Timestamp = new Property(9, Long.class, "timestamp", false, "TIMESTAMP");
    }

    /**
     * Constructor with no session attached.
     */
    public CookieInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Constructor for a DAO owned by a DaoSession.
     */
    public CookieInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, creating it again
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing an id, even after the newest row is deleted, so
        // ordering by id, as getCookies does, stays in insertion order.
        db.execSQL("CREATE TABLE " + constraint + "\"COOKIE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"ICON\" TEXT," + // 2: icon
                "\"URL\" TEXT," + // 3: url
                "\"TYPE\" INTEGER," + // 4: type
                "\"KIDS_TYPE\" TEXT," + // 5: kidsType
                "\"TAGS\" INTEGER," + // 6: tags
                "\"TEMP\" TEXT," + // 7: temp
                "\"KIDS_TEMP\" TEXT," + // 8: kidsTemp
                "\"TIMESTAMP\" INTEGER);"); // 9: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOKIE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CookieInfo entity) {
        // Statements are reused, so old bindings must be cleared; otherwise a null field that
        // skips its bind would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL and AUTOINCREMENT chooses it: after ids 1 to 3, even with 3
        // deleted, the new row gets 4.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is unboxed and widened for bindLong; a null type skips binding and
            // stores NULL.
            stmt.bindLong(5, type);
        }
        String kidsType = entity.getKidsType();
        if (kidsType != null) {
            stmt.bindString(6, kidsType);
        }
        Integer tags = entity.getTags();
        if (tags != null) {
            stmt.bindLong(7, tags);
        }
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(8, temp);
        }
        String kidsTemp = entity.getKidsTemp();
        if (kidsTemp != null) {
            stmt.bindString(9, kidsTemp);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Slot 10 is the last placeholder: ten columns, ten slots.
            stmt.bindLong(10, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CookieInfo entity) {
        // Mirrors the DatabaseStatement version for the framework SQLiteStatement; changes must be
        // made to both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
        String kidsType = entity.getKidsType();
        if (kidsType != null) {
            stmt.bindString(6, kidsType);
        }
        Integer tags = entity.getTags();
        if (tags != null) {
            stmt.bindLong(7, tags);
        }
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(8, temp);
        }
        String kidsTemp = entity.getKidsTemp();
        if (kidsTemp != null) {
            stmt.bindString(9, kidsTemp);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(10, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column 0 relative to the offset, null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CookieInfo readEntity(Cursor cursor, int offset) {
        // Argument order must match the CookieInfo constructor; each column goes through isNull,
        // so missing numbers come back as null, not 0.
        return new CookieInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // kidsType
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tags
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // temp
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // kidsTemp
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // timestamp
        );
    }

    @Override
    public void readEntity(Cursor cursor, CookieInfo entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setKidsType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTags(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTemp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setKidsTemp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(CookieInfo entity, long rowId) {
        // The AUTOINCREMENT rowid is the _id, so it is copied into the entity; this is how
        // DBHelper.insert gives callers the new id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CookieInfo entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CookieInfo entity) {
        // Expects a non-null entity; an unsaved row with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
