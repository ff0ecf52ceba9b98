package unnamed;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Narrows the apps that can take a share to one entry per app, in the order the system gave.
 */
public class ShareTargets {

    public static List<ResolveInfo> pickShareTargets(List<ResolveInfo> targets) {
        List<ResolveInfo> picked = new ArrayList<>();
        Set<String> packages = new HashSet<>();
        for (ResolveInfo target : targets) {
            if (packages.add(target.activityInfo.packageName)) {
                picked.add(target);
            }
        }
        return picked;
    }
}
