/*
 * Groups are added in the order given, then people, each turned into a ShareItem. The subtitle is
 * a plural string: the member count for a group, today's share count for a person.
 */
package unnamed;

import android.content.Context;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.GroupData;
import com.torlazo.zenbelor.network.response.PeopleData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the connected groups and the selected people into one list of share recipients, groups
 * first.
 */
public class ShareListBuilder {

    public static List<ShareItem> buildShareItems(Context context, List<GroupData> groups, List<PeopleData> people) {
        // Groups go in before people, and each list keeps its own order.
        List<ShareItem> items = new ArrayList<>();
        for (GroupData group : groups) {
            // Integer.parseInt throws on a null or non-numeric count, and then no list is returned
            // at all.
            int members = Integer.parseInt(group.member_count);
            // The count is passed twice: once to pick the plural form (for example 1 picks the
            // singular form, 3 the plural) and once as the format argument.
            items.add(new ShareItem(true, group.id, group.group_name,
                    context.getResources().getQuantityString(R.plurals.member_count, members, members), group.image_url));
        }
        for (PeopleData person : people) {
            // Parsed the same way as member_count, with the same failure on a non-numeric value.
            int shared = Integer.parseInt(person.today_share_count);
            items.add(new ShareItem(false, person.user_id, person.name,
                    context.getResources().getQuantityString(R.plurals.sliding_people_share_count, shared, shared),
                    person.image_url));
        }
        return items;
    }

    /** One recipient: a group (id is the group id) or a person (id is the user id). */
    public static class ShareItem {
        /**
         * All fields are final, so an item cannot change once built.
         */
        private final boolean group;
        private final String id, title, subtitle, imageUrl;

        ShareItem(boolean group, String id, String title, String subtitle, String imageUrl) {
            this.group = group;
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.imageUrl = imageUrl;
        }

        public boolean isGroup() {
            return group;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
