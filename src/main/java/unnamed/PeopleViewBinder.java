package unnamed;

import android.content.Context;
import android.widget.ListView;

import com.torlazo.zenbelor.network.response.PeopleData;

/**
 * Implementers fill the list view for one PeopleData.
 */
public interface PeopleViewBinder {
    void bindPeople(Context context, PeopleData people, ListView listView);
}
