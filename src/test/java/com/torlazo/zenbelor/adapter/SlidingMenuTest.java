/*
 * Tests the main screen's sliding people and group lists against the stub server. located signs a
 * user up at given coordinates, and start opens MainActivity as the stored user. row shows a
 * list's container and returns the on-screen child for a position, so popups anchored to it have a
 * window. pick fires overflow-menu items through the shadow listener, and popup returns the newest
 * popup window's content. Tests switch the server off with serverReachable to check that failed
 * requests roll back local changes. tearDown switches it back on, so a failing test does not leave
 * the server down for the next one.
 */
package com.torlazo.zenbelor.adapter;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.activity.MainActivity;
import com.torlazo.zenbelor.network.response.PeopleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.BackPressHandler;
import unnamed.SelectedPeopleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's sliding people and group menus (issue 6) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // The camera permission lets the camera icon start a capture; fine location is granted as
        // well before the main screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        BackPressHandler.setTutorialsDisabled(app, true);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test finds the server reachable again.
        TestServer.serverReachable(true);
    }

    private static TestServer.Session located(String name, double lat, double lng) throws Exception {
        TestServer.Session session = TestServer.signUp(name);
        // Coordinates are sent as strings built by concatenation, e.g. 10.003 becomes "10.003".
        session.post("http://photos.example/app/set_longlat", "lat", "" + lat, "long", "" + lng);
        return session;
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /** The row on screen, so that popups anchored to it have a window. */
    private static View row(ListView list, int position) {
        ((View) list.getParent().getParent()).setVisibility(View.VISIBLE);
        // Idling lays out the list once it is visible. The child index is the position minus the
        // first visible position, since ListView holds children only for rows on screen; for
        // example position 3 with first visible 2 is child 1.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void pick(View row, int menuItem) {
        row.findViewById(R.id.ivOverflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu is never shown; calling its item listener with the chosen item acts as a tap on
        // it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItem));
    }

    private int groupRow(ListView groups, String name) {
        GroupSlidingMenuAdapter adapter = (GroupSlidingMenuAdapter) groups.getAdapter();
        // A linear search by name; -1 means the group is not in the list, which tests use to check
        // that a row went away.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getGroup(i).group_name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void peopleFollowThePickedDistanceAndATickMakesARecipient() throws Exception {
        // The signed-in user sits at (10, 10) and the near user 0.003 degrees of latitude north,
        // about 330 m away.
        located("s1-me", 10, 10).storeIn(app);
        TestServer.Session near = located("s1-near", 10.003, 10);
        // The third user is not located, but adds the signed-in user as a share partner, which is
        // expected to list them after the nearby person.
        TestServer.signUp("s1-known").post("http://app.example/app/add_share_with",
                "user_ids", server.user("s1-me").id, "value", "1");
        AppSettings.setDistanceSelected(app, 1);
        MainActivity main = start();
        ListView people = main.findViewById(R.id.lv_people);
        PeopleSlidingMenuAdapter adapter = (PeopleSlidingMenuAdapter) people.getAdapter();
        TestServer.idleUntil(() -> adapter.getCount() == 2);
        assertEquals("s1-near", adapter.getPerson(0).name);
        assertEquals("s1-known", adapter.getPerson(1).name);

        TestServer.installCamera(app);
        // The row's camera icon starts an image-capture activity for that person.
        row(people, 0).findViewById(R.id.ivCamera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // Ticking connects the person on the server and adds them to the selected people; ticking
        // again undoes both.
        View tick = row(people, 0).findViewById(R.id.civ);
        tick.performClick();
        String nearId = server.user(near.name).id;
        TestServer.idleUntil(() -> SelectedPeopleManager.getSelectedPeople().contains(adapter.getPerson(0)));
        assertTrue(server.user("s1-me").connected.contains(nearId));
        // After the people menu opens, the camera button's badge shows the one selected person.
        shadowOf(main).clickMenuItem(R.id.action_people);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_fab_number)).getText().toString());
        tick.performClick();
        TestServer.idleUntil(() -> !server.user("s1-me").connected.contains(nearId));
        TestServer.idleUntil(() -> SelectedPeopleManager.getSelectedPeople().isEmpty());

        ((ViewGroup) main.findViewById(R.id.distance_picker)).getChildAt(0).performClick();
        // The first child of the distance picker chooses distance setting 0, which saves 0 and
        // leaves one person in the list.
        TestServer.idleUntil(() -> adapter.getCount() == 1);
        assertEquals(0, AppSettings.getDistanceSelected(app));
    }

    @Test
    public void overflowAsksForAPhotoBlocksWithAFlipBackOnErrorAndRemoves() throws Exception {
        // The other user is placed 0.0005 degrees away and added as a partner, so they are the
        // list's only row.
        TestServer.Session me = located("s2-me", 20, 20).storeIn(app);
        String otherId = server.user(located("s2-other", 20.0005, 20).name).id;
        me.post("http://app.example/app/add_share_with", "user_ids", otherId, "value", "1");
        MainActivity main = start();
        ListView people = main.findViewById(R.id.lv_people);
        PeopleSlidingMenuAdapter adapter = (PeopleSlidingMenuAdapter) people.getAdapter();
        TestServer.idleUntil(() -> adapter.getCount() == 1);
        PeopleData other = adapter.getPerson(0);

        // This overflow item opens the photo-request popup with a note field and a send button.
        pick(row(people, 0), R.id.menu_group_chat);
        ((EditText) popup().findViewById(R.id.et_add_comment)).setText("one please");
        popup().findViewById(R.id.btn_send_request).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.request_photo_success)));

        pick(row(people, 0), R.id.menu_block_people);
        TestServer.idleUntil(() -> server.user("s2-me").blocked.contains(otherId));
        // Blocking updates the same PeopleData object the adapter holds: blocked becomes "1" and
        // is_connected "0".
        assertEquals("1", other.blocked);
        assertEquals("0", other.is_connected);

        // With the server down, the unblock still ends with its success toast, but the local
        // blocked flag must stay "1".
        TestServer.serverReachable(false);
        pick(row(people, 0), R.id.menu_unblock_people);
        TestServer.idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.relate_unblock_success)));
        assertEquals("1", other.blocked);
        TestServer.serverReachable(true);

        // Delete asks for confirmation first; after the positive button the row goes at once,
        // before the server answers.
        pick(row(people, 0), R.id.menu_delete_people);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getCount());
        ((EditText) main.findViewById(R.id.et_people_search)).setText("s2");
        // Filtering the list by a matching name must not bring back the deleted person.
        assertEquals("a filter brings the deleted person back", 0, adapter.getCount());
        TestServer.idleUntil(() -> !server.user("s2-me").contacts.contains(otherId));
    }

    @Test
    public void untickingAnOutOfRangePersonHidesThemAndAFailureBringsThemBack() throws Exception {
        TestServer.Session me = located("s3-me", 30, 30).storeIn(app);
        // A full degree of latitude, about 111 km, puts this user far out of range; they are
        // listed only because they are a partner.
        String farId = server.user(located("s3-far", 31, 30).name).id;
        me.post("http://app.example/app/add_share_with", "user_ids", farId, "value", "1");
        MainActivity main = start();
        ListView people = main.findViewById(R.id.lv_people);
        PeopleSlidingMenuAdapter adapter = (PeopleSlidingMenuAdapter) people.getAdapter();
        TestServer.idleUntil(() -> adapter.getCount() == 1);

        TestServer.serverReachable(false);
        // The row goes away at once on untick; when the request fails it must come back with
        // is_connected still "1".
        row(people, 0).findViewById(R.id.civ).performClick();
        assertEquals(0, adapter.getCount());
        TestServer.idleUntil(() -> adapter.getCount() == 1);
        assertEquals("1", adapter.getPerson(0).is_connected);
        TestServer.serverReachable(true);

        // With the server back, the same untick hides the row and the server drops the connection.
        row(people, 0).findViewById(R.id.civ).performClick();
        assertEquals(0, adapter.getCount());
        TestServer.idleUntil(() -> !server.user("s3-me").connected.contains(farId));
    }

    @Test
    public void groupsNearbyCanBeJoinedLeftAndJoinedWithTheirPassword() throws Exception {
        located("s4-me", 40, 40).storeIn(app);
        TestServer.Session owner = TestServer.signUp("s4-owner");
        // Two groups at the signed-in user's spot, one with an empty password and one with a
        // password.
        owner.post("http://photos.example/app/create_group", "name", "Open door", "password", "", "lat", "40", "long", "40");
        owner.post("http://photos.example/app/create_group", "name", "Locked", "password", "secret", "lat", "40", "long", "40");
        TestServer.reachable("http", false);
        MainActivity main = start();
        ListView groups = main.findViewById(R.id.lv_groups);
        TestServer.idleUntil(() -> groups.getAdapter().getCount() == 2);
        String meId = server.user("s4-me").id;
        StubServer.Group open = TestServer.group("Open door");
        StubServer.Group locked = TestServer.group("Locked");

        TextView join = row(groups, groupRow(groups, "Open door")).findViewById(R.id.tv_join);
        // Joining flips the label to the unjoin text at once, before the server adds the member.
        join.performClick();
        assertEquals(app.getString(R.string.unjoin), join.getText().toString());
        TestServer.idleUntil(() -> open.members.contains(meId));
        // Leaving removes the row from the list at once, and the server drops the member
        // afterwards.
        join.performClick();
        assertEquals(-1, groupRow(groups, "Open door"));
        TestServer.idleUntil(() -> !open.members.contains(meId));

        // A password group opens a popup; submitting it empty gives a toast asking for the
        // password, and the right password joins.
        row(groups, groupRow(groups, "Locked")).findViewById(R.id.tv_join).performClick();
        View dialog = popup();
        dialog.findViewById(R.id.createGroupButton).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.type_password_for_group)));
        ((EditText) dialog.findViewById(R.id.groupPass)).setText("secret");
        dialog.findViewById(R.id.createGroupButton).performClick();
        TestServer.idleUntil(() -> locked.members.contains(meId));

        GroupSlidingMenuAdapter adapter = (GroupSlidingMenuAdapter) groups.getAdapter();
        // Re-binding a view after is_connected is set to "" must remove the join click listener,
        // so a recycled row keeps no stale action.
        View recycled = adapter.getView(0, null, groups);
        adapter.getGroup(0).is_connected = "";
        adapter.getView(0, recycled, groups);
        assertFalse(recycled.findViewById(R.id.tv_join).hasOnClickListeners());
    }

    @Test
    public void ownerSeesMembersAndGalleryEditsInvitesAndSharesALinkThatJoins() throws Exception {
        TestServer.Session me = located("s5-me", 50, 50).storeIn(app);
        TestServer.Session friend = located("s5-friend", 50, 50);
        // The group is created with a password and a web gallery, which the edit below must keep.
        me.post("http://photos.example/app/create_group", "name", "Mine", "password", "pwd", "lat", "50", "long", "50",
                "generate_gallery", "1");
        StubServer.Group mine = TestServer.group("Mine");
        MainActivity main = start();
        ListView people = main.findViewById(R.id.lv_people);
        ListView groups = main.findViewById(R.id.lv_groups);
        TestServer.idleUntil(() -> people.getAdapter().getCount() == 1 && groups.getAdapter().getCount() == 1);
        // Ticking the nearby friend makes them the one candidate in the invite list later on.
        row(people, 0).findViewById(R.id.civ).performClick();
        TestServer.idleUntil(() -> SelectedPeopleManager.getSelectedPeople().size() == 1);

        // Tapping the row's middle opens the group details popup with its member list; as owner,
        // the user sees the leave button.
        row(groups, 0).findViewById(R.id.ll_mid_container).performClick();
        ListView members = popup().findViewById(R.id.memberList);
        TestServer.idleUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        View dialog = popup();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.leaveGroupButton).getVisibility());
        // The shown web gallery address ends with the group's web key.
        assertTrue(((TextView) dialog.findViewById(R.id.webGalleryUrl)).getText().toString().endsWith(mine.webKey));

        dialog.findViewById(R.id.editGroupButton).performClick();
        View edit = popup();
        assertEquals(View.GONE, edit.findViewById(R.id.dialog_anchor_view).getVisibility());
        // The eye icon shows the password as plain text, which leaves the field with no
        // transformation method.
        edit.findViewById(R.id.ic_view).performClick();
        assertNull(((EditText) edit.findViewById(R.id.groupPass)).getTransformationMethod());
        ((EditText) edit.findViewById(R.id.groupName)).setText("Mine too");
        edit.findViewById(R.id.createGroupButton).performClick();
        TestServer.idleUntil(() -> "Mine too".equals(((GroupSlidingMenuAdapter) groups.getAdapter()).getGroup(0).group_name));
        // Renaming must keep the server's web gallery flag and password unchanged.
        assertEquals("1", mine.webGallery);
        assertEquals("pwd", mine.password);
        assertEquals("Mine too", ((TextView) row(groups, 0).findViewById(R.id.tvTop)).getText().toString());

        // The invite button opens a list of choices: item 0 invites app members and item 1 shares
        // a link through a chooser.
        row(groups, 0).findViewById(R.id.tv_invite).performClick();
        ((ListView) popup()).performItemClick(null, 0, 0);
        View invite = popup();
        ListView candidates = invite.findViewById(R.id.memberList);
        TestServer.idleUntil(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() == 1);
        row(candidates, 0).findViewById(R.id.civ).performClick();
        invite.findViewById(R.id.btnDone).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.success_send_invite)));
        // The friend's notifications must contain a group invitation after the invite is sent.
        assertTrue(friend.post("http://photos.example/v2/get_new_notification2").contains("group_invitation"));

        row(groups, 0).findViewById(R.id.tv_invite).performClick();
        ((ListView) popup()).performItemClick(null, 1, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        Matcher link = Pattern.compile("http://group\\.photos\\.example/join/\\S+").matcher(text);
        assertTrue(text, link.find());
        // The shared text must carry both the join link and the group password.
        assertTrue(text.contains("pwd"));

        // Opening the main screen as the friend with a VIEW intent for the link must add the
        // friend to the group's members.
        friend.storeIn(app);
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link.group()), app, MainActivity.class)).setup();
        TestServer.idleUntil(() -> mine.members.contains(server.user("s5-friend").id));
    }

    @Test
    public void ownerDeleteIsUndoneWhenItFails() throws Exception {
        TestServer.Session me = located("s6-me", 60, 60).storeIn(app);
        me.post("http://photos.example/app/create_group", "name", "Doomed", "password", "", "lat", "60", "long", "60");
        MainActivity main = start();
        ListView groups = main.findViewById(R.id.lv_groups);
        TestServer.idleUntil(() -> groups.getAdapter().getCount() == 1);

        row(groups, 0).findViewById(R.id.ll_mid_container).performClick();
        View dialog = popup();
        View delete = dialog.findViewById(R.id.leaveGroupButton);
        // The button only shows once the details have loaded; for the owner it deletes the group.
        TestServer.idleUntil(() -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        TestServer.serverReachable(false);
        popup().findViewById(R.id.positive).performClick();
        // The group leaves the list at once; when the delete fails it must come back.
        assertEquals(0, groups.getAdapter().getCount());
        TestServer.idleUntil(() -> groups.getAdapter().getCount() == 1);
        TestServer.serverReachable(true);

        delete.performClick();
        popup().findViewById(R.id.positive).performClick();
        // With the server reachable, the delete goes through and the group no longer exists on the
        // server.
        TestServer.idleUntil(() -> TestServer.group("Doomed") == null);
        assertEquals(0, groups.getAdapter().getCount());
    }
}
