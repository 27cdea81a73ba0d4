// Stand-in for what the Android device holds beside the app: its media store (the camera's and the
// gallery's images, each a file on the external storage) and its phone book, read from the file
// stubs/launcher/phonebook.txt (a name and its numbers a line). The launcher registers both as the
// content providers that Android serves under the "media" and ContactsContract authorities.
package apphost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Device {
    public static final String PHONE_BOOK = "stubs/launcher/phonebook.txt";

    /** Rows kept in SQLite, as Android keeps them: the provider runs the app's own selections. */
    abstract static class Table extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The media store: a row a picture, whose _data names its file. */
    public static class Media extends Table {
        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, is_pending INTEGER)");
            return true;
        }

        /** A new picture: its file lies in the storage's DCIM folder unless the row names one. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            long id = db.insert("images", MediaStore.MediaColumns.DATA, row);
            if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
                File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
                dir.mkdirs();
                row.put(MediaStore.MediaColumns.DATA, new File(dir, id + ".jpg").getPath());
                db.update("images", row, "_id = ?", new String[]{String.valueOf(id)});
            }
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("images", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, order);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }
    }

    /** The phone book: contacts with their names, and their phone numbers. */
    public static class PhoneBook extends Table {
        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
            try {
                for (String line : Files.readAllLines(Paths.get(PHONE_BOOK))) {
                    String[] w = line.trim().split("\\s+");
                    if (w[0].isEmpty() || w[0].startsWith("#")) continue;
                    ContentValues contact = new ContentValues();
                    contact.put(ContactsContract.Contacts.DISPLAY_NAME, w[0]);
                    long id = db.insert("contacts", null, contact);
                    for (int i = 1; i < w.length; i++) {
                        ContentValues phone = new ContentValues();
                        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
                        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, w[i]);
                        db.insert("phones", null, phone);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("no phone book at " + PHONE_BOOK, e);
            }
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        /** contacts/N: that contact; data/phones: the numbers that the selection asks for. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPathSegments().get(0).equals("contacts"))
                return db.query("contacts", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, order);
            return db.query("phones", projection, selection, args, null, null, order);
        }

        /** The contact that the user picks by name, as the contacts app hands it back. */
        Uri pick(String name) {
            try (Cursor c = db.query("contacts", new String[]{"_id"}, "display_name = ?", new String[]{name}, null, null, null)) {
                if (!c.moveToFirst()) throw new IllegalArgumentException("no " + name + " in " + PHONE_BOOK);
                return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(0));
            }
        }
    }
}
