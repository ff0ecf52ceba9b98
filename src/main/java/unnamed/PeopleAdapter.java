/*
 * An ArrayAdapter built with resource id -1 that gives subclasses a lock object of their own.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

public class PeopleAdapter extends ArrayAdapter {
    
    protected final Object LOCK;
    
    public PeopleAdapter(Context context) {
        super(context, -1);
        LOCK = new Object();
    }
    
}
