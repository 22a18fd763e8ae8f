// Stand-in for Firebase's FirebaseApp: the stand-in Remote Config needs nothing from it, so
// initializeApp only hands back the one default app.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static final FirebaseApp DEFAULT_APP = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT_APP;
    }
}
