/*
 * Pages through image URLs. It creates a new SwipeImageFragment whenever the pager asks for a page
 * and stores that page's URL under the "url" argument. FragmentStatePagerAdapter can destroy
 * off-screen fragments and call getItem again for them later.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torlazo.zenbelor.fragment.SwipeImageFragment;

import java.util.List;

public class SwipePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> urls;

    public SwipePagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("url", urls.get(position));

        SwipeImageFragment fragment = new SwipeImageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

}
