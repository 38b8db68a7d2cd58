/*
 * Opens the default realm once, after Realm.init, and shares that single instance; a Realm
 * instance is confined to the thread that opened it.
 */
package app.academia.mobile.core.db.repository;

import android.content.Context;

import io.realm.Realm;

public class RealmProvider {

    private static RealmProvider instance;

    private final Realm realm;

    private RealmProvider(Context context) {
        Realm.init(context);
        realm = Realm.getDefaultInstance();
    }

    public static synchronized RealmProvider getInstance(Context context) {

        if (instance == null) {
            // The singleton keeps the application context, so it holds on to no activity.
            instance = new RealmProvider(context.getApplicationContext());
        }

        return instance;
    }

    public Realm getRealm() {
        return realm;
    }
}
