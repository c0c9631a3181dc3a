package core.data.app.shared.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltator.flitrack.vts.models.AutoCorrectItem;

import java.util.ArrayList;

/**
 * The logins the user chose to remember, offered as suggestions on the login screen. A user
 * name is kept once, with the password it was last saved with.
 */
public class AutoCorrectStore {

    private static final String PREFS_NAME = "auto_correct";
    private static final String KEY_ITEMS = "items";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public AutoCorrectStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public ArrayList<AutoCorrectItem> getItems() {
        ArrayList<AutoCorrectItem> items = gson.fromJson(prefs.getString(KEY_ITEMS, "[]"),
                new TypeToken<ArrayList<AutoCorrectItem>>() {
                }.getType());
        return items != null ? items : new ArrayList<>();
    }

    public void save(String userName, String password) {
        ArrayList<AutoCorrectItem> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUserName().equals(userName)) {
                items.remove(i);
                break;
            }
        }
        items.add(new AutoCorrectItem(userName, password));
        prefs.edit().putString(KEY_ITEMS, gson.toJson(items)).apply();
    }
}
