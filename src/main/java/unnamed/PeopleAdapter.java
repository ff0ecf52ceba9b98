package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torlazo.zenbelor.network.response.PeopleData;

public class PeopleAdapter extends ArrayAdapter<PeopleData> {
    
    protected final Object LOCK;
    
    public PeopleAdapter(Context context) {
        // No layout resource id is passed. LOCK is per instance, unlike the static one in
        // GroupListAdapter.
        super(context, -1);
        LOCK = new Object();
    }
    
}
