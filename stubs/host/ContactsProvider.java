// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// lacks: contacts and their phone numbers on an app-private SQLite database, with the look-ups the
// app makes (Phone.CONTENT_URI, Phone.CONTENT_FILTER_URI, a contact by its URI).
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsProvider extends ContentProvider {

    static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "contacts-host.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                    + " photo_thumb_uri TEXT, times_contacted INTEGER DEFAULT 0, lookup TEXT)");
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT,"
                    + " data2 INTEGER DEFAULT 2, data3 TEXT, is_primary INTEGER DEFAULT 0)");
            // Phone rows as ContactsContract.CommonDataKinds.Phone shows them, with their contact's columns
            db.execSQL("CREATE VIEW phone_view AS SELECT phones._id AS _id, contact_id, data1, data2, data3, is_primary,"
                    + " display_name, photo_thumb_uri, times_contacted, lookup"
                    + " FROM phones JOIN contacts ON contacts._id = phones.contact_id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The database of the last application the provider was made for (each test has its own). */
    private static Database previous;

    private Database database;

    @Override
    public boolean onCreate() {
        synchronized (ContactsProvider.class) {
            if (previous != null) previous.close();
            database = new Database(getContext());
            previous = database;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table;
        String where = null;
        List<String> args = new ArrayList<>();
        if (path.size() >= 2 && path.get(0).equals("data") && path.get(1).equals("phones")) {
            table = "phone_view";
            if (path.size() >= 4 && path.get(2).equals("filter")) {
                // a name containing the text, or a number containing its digits
                String text = path.get(3);
                String digits = text.replaceAll("\\D", "");
                where = "(display_name LIKE ? OR (? != '' AND REPLACE(REPLACE(REPLACE(REPLACE(data1, ' ', ''), '-', ''),"
                        + " '(', ''), ')', '') LIKE ?))";
                Collections.addAll(args, "%" + text + "%", digits, "%" + digits + "%");
            }
        } else if (!path.isEmpty() && path.get(0).equals("contacts")) {
            table = "contacts";
            // contacts/<id>, contacts/lookup/<key>, contacts/lookup/<key>/<id>
            if (path.size() == 2) {
                where = "_id = ?";
                args.add(path.get(1));
            } else if (path.size() >= 3 && path.get(1).equals("lookup")) {
                where = path.size() >= 4 ? "_id = ?" : "lookup = ?";
                args.add(path.size() >= 4 ? path.get(3) : path.get(2));
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null && !selection.isEmpty()) {
            where = where == null ? selection : where + " AND (" + selection + ")";
        }
        if (selectionArgs != null) Collections.addAll(args, selectionArgs);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(database.getReadableDatabase(), projection, where,
                args.isEmpty() ? null : args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * data/phones: a phone number, of the contact given by contact_id, or of a new contact made
     * from the row's display_name and photo_thumb_uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        List<String> path = uri.getPathSegments();
        long id;
        if (path.size() >= 2 && path.get(0).equals("data") && path.get(1).equals("phones")) {
            ContentValues phone = new ContentValues(values);
            if (!phone.containsKey("contact_id")) {
                ContentValues contact = new ContentValues();
                for (String key : new String[] {"display_name", "photo_thumb_uri", "times_contacted", "lookup"}) {
                    if (phone.containsKey(key)) contact.put(key, phone.getAsString(key));
                    phone.remove(key);
                }
                phone.put("contact_id", db.insert("contacts", null, contact));
            }
            id = db.insert("phones", null, phone);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (id < 0) return null;
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update is refused with an exception in this stub, unlike the real contacts
        // provider, which updates the matching rows and returns how many changed.
        throw new UnsupportedOperationException("The app does not write contacts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete is refused with an exception in this stub, unlike the real contacts
        // provider, which deletes the matching rows and returns how many it removed.
        throw new UnsupportedOperationException("The app does not write contacts");
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI in this stub, unlike the real contacts provider,
        // which returns a type for each URI it knows, such as the phone type for data/phones.
        return null;
    }
}
