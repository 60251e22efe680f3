/*
 * Abstraction over how PrefsStore obtains SharedPreferences from a Context.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public interface SharedPreferencesProvider {
    SharedPreferences getPreferences(Context context);
}
