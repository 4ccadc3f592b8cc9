package com.sollario.subscriptionsdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.utilities.component.IndexedHashMap;

/**
 * The subscriptions stored on this device (Amazon purchases waiting to be verified again), in
 * their own SQLite database.
 */
public class PS_SubsDataSource extends SQLiteOpenHelper {
    private static final String TABLE = "subscriptions";

    public PS_SubsDataSource(Context context) {
        super(context, "ps_subscriptions.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, product_id TEXT,"
                + " publication_guid TEXT, edition_guid TEXT, google_token TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keyed by row id, in insertion order. */
    public IndexedHashMap<String, PS_SubscriptionPurchase> getSubscriptions() {
        IndexedHashMap<String, PS_SubscriptionPurchase> subscriptions = new IndexedHashMap<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                PS_SubscriptionPurchase p = new PS_SubscriptionPurchase();
                p.id = c.getLong(c.getColumnIndexOrThrow("id"));
                p.user_id = c.getString(c.getColumnIndexOrThrow("user_id"));
                p.product_id = c.getString(c.getColumnIndexOrThrow("product_id"));
                p.publication_guid = c.getString(c.getColumnIndexOrThrow("publication_guid"));
                p.edition_guid = c.getString(c.getColumnIndexOrThrow("edition_guid"));
                p.google_token = c.getString(c.getColumnIndexOrThrow("google_token"));
                subscriptions.put(String.valueOf(p.id), p);
            }
        }
        return subscriptions;
    }

    public long createSubscription(PS_SubscriptionPurchase purchase) {
        ContentValues values = new ContentValues();
        values.put("user_id", purchase.user_id);
        values.put("product_id", purchase.product_id);
        values.put("publication_guid", purchase.publication_guid);
        values.put("edition_guid", purchase.edition_guid);
        values.put("google_token", purchase.google_token);
        purchase.id = getWritableDatabase().insert(TABLE, null, values);
        return purchase.id;
    }

    public void deleteSubscription(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
