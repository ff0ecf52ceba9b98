package unnamed;

import android.content.Context;
import android.widget.ListView;

import com.torlazo.zenbelor.network.response.PeopleData;

/**
 * Sends a change for one PeopleData and updates the list view that shows it.
 */
public interface PeopleViewBinder {
    void send(Context context, PeopleData people, ListView listView);
}
