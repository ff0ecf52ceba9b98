/*
 * An ArrayAdapter whose rows come from its own GroupData list instead of the superclass storage.
 * The add, remove, clear and item lookup overrides route to that list. Changes run under one
 * class-wide lock, are skipped while the list is null, and notify listeners afterwards. getCount
 * and getGroup read the list directly, so they throw while it is null. Every row reports itself
 * disabled.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torlazo.zenbelor.network.response.GroupData;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter {
    
    /**
     * The lock is static, so changes in all instances of this adapter wait on each other.
     */
    private static final Object LOCK = new Object();
    protected List<GroupData> groups;

    @Override
    public void add(Object object) {
        addGroup((GroupData) object);
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public void remove(Object object) {
        removeGroup((GroupData) object);
    }

    public List<GroupData> getGroups() {
        return groups;
    }

    public void addGroup(GroupData group) {
        synchronized (LOCK) {
            if (groups != null) {
                groups.add(group);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (LOCK) {
            if (groups != null) {
                groups.clear();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    public GroupData getGroup(int position) {
        return groups.get(position);
    }

    public void removeGroup(GroupData group) {
        synchronized (LOCK) {
            if (groups != null) {
                groups.remove(group);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    protected GroupListAdapter(Context context) {
        super(context, 0);
    }

}
