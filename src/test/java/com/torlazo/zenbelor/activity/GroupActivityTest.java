/*
 * Robolectric tests of GroupActivity against the JVM-wide stub server. Each test signs up fresh
 * users through TestServer, often creates groups by posting to the server directly, opens the
 * screen with that user's session stored, then drives dialogs, menus and list rows while idleUntil
 * runs the main looper until the answer shows in the adapter, in a toast or in the server's own
 * records. Helpers find a group in the adapter, wait for its laid-out row, open its info dialog
 * and pick from its owner menu. Because the server's data is shared, every test uses its own user
 * and group names.
 */
package com.torlazo.zenbelor.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.adapter.GroupMemberAdapter;
import com.torlazo.zenbelor.adapter.PeopleGroupInviteAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import unnamed.BackPressHandler;
import unnamed.SettingsData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The groups screen (issue 7's jobs) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    /**
     * Endpoint for creating groups as a user straight on the server, without going through the
     * screen.
     */
    private static final String CREATE = "https://api.server.example/app/create_group";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starts or reuses the server and resets the static state TestServer clears before each
        // test.
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears any proxy a test set to cut the server off, so the next test reaches it again.
        TestServer.serverReachable(true);
    }

    /** Opens the screen signed in as the user and waits for the first list. */
    private GroupActivity open(TestServer.Session user) throws Exception {
        // Stores token, user id, name and session cookie before setup, so the activity starts
        // signed in.
        user.storeIn(app);
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // Waits until the adapter exists and the activity no longer reports itself busy.
        TestServer.idleUntil(() -> activity.getGroupAdapter() != null && !activity.isBusy);
        return activity;
    }

    private static int find(GroupActivity activity, String name) {
        // Exact-name match against the adapter's current items, or -1; it is called afresh on each
        // poll, so a reloaded list is seen.
        List<SettingsData> items = activity.getGroupAdapter().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).getGroupName())) {
                return i;
            }
        }
        return -1;
    }

    /** The list's row of the named group, once it is laid out. */
    private static View row(GroupActivity activity, String name) throws Exception {
        // Waits both for the item and for a list child at its index, then fetches that child again
        // to return it.
        TestServer.idleUntil(() -> find(activity, name) >= 0
                && activity.stickyListHeadersListView.getListChildAt(find(activity, name)) != null);
        return activity.stickyListHeadersListView.getListChildAt(find(activity, name));
    }

    private static void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Opens the group's info dialog and waits for its members. */
    private static ListAdapter openInfo(GroupActivity activity, String name) throws Exception {
        // Tapping the row's middle text opens the info dialog; the member list's adapter is set
        // only once the members arrive.
        row(activity, name).findViewById(R.id.llMidTextContainer).performClick();
        ListView members = activity.dialogView.findViewById(R.id.member_list);
        TestServer.idleUntil(() -> members.getAdapter() != null);
        return members.getAdapter();
    }

    /** Taps the owner's menu button on the row, then the menu's item. */
    private void pickFromGroupMenu(GroupActivity activity, String name, int item, String label) throws Exception {
        row(activity, name).findViewById(R.id.buttonLeft).performClick();
        // The latest popup the shadow application recorded is the one opened from the button; its
        // content view is the menu list.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Each menu item is a map with a "menu" entry; checking the label first makes a reordered
        // menu fail here rather than pick another action.
        assertEquals(label, ((Map<?, ?>) menu.getAdapter().getItem(item)).get("menu"));
        menu.performItemClick(null, item, item);
    }

    /**
     * Creates a group through the dialog with a password, the web gallery option and a photo fed
     * through the pick and crop requests by hand.
     */
    @Test
    public void createdGroupWithItsCroppedPhotoIsListedAmongMine() throws Exception {
        GroupActivity activity = open(TestServer.signUp("grp_maker"));
        // Clicking the options item fills dialogView with the create dialog.
        shadowOf(activity).clickMenuItem(R.id.menu_create);
        View dialog = activity.dialogView;
        // In create mode the dialog's backdrop layout is GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutBackDropDialog).getVisibility());
        type(dialog, R.id.edit_query, "MakersClub");
        type(dialog, R.id.edit_query2, "abc");
        ((CheckBox) dialog.findViewById(R.id.checkbox_gallery)).setChecked(true);
        // Tapping the photo starts the pick request; no picker runs, so its result is handed back
        // explicitly.
        dialog.findViewById(R.id.iv_photo_group).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // A media content URI stands for the picked image; the activity answers by starting a crop
        // whose output URI it supplies.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file must exist at the crop output before the crop result arrives, so a few bytes are
        // written there as the cropped image.
        Files.write(new File(cropped.getPath()).toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        dialog.findViewById(R.id.dialog_right_button).performClick();

        TestServer.idleUntil(() -> find(activity, "MakersClub") >= 0);
        // On the server the group's image URL points into the photos path, so the photo was
        // uploaded with the group.
        assertTrue(TestServer.group("MakersClub").imageUrl.contains("/photos/"));
        SettingsData mine = activity.getGroupAdapter().getGroup(find(activity, "MakersClub"));
        // The listed group carries type 0, the typed password and "1" for the checked web gallery
        // box.
        assertEquals(0, mine.getType());
        assertEquals("abc", mine.getPassword());
        assertEquals("1", mine.getHasWebGallery());
        assertEquals("Group created", ShadowToast.getTextOfLatestToast());
        // A successful create clears the dialog popup.
        assertNull(activity.dialogPopup);
    }

    @Test
    public void createNeedsANameAndAPasswordOfThreeCharactersOrNone() throws Exception {
        GroupActivity activity = open(TestServer.signUp("grp_strict"));
        // The server's group count before, to prove the rejected tries create nothing.
        int groups = server.groups().size();
        shadowOf(activity).clickMenuItem(R.id.menu_create);
        View dialog = activity.dialogView;
        // An empty name shows the name error with the required text.
        dialog.findViewById(R.id.dialog_right_button).performClick();
        TextView nameError = dialog.findViewById(R.id.txt_error);
        assertEquals(View.VISIBLE, nameError.getVisibility());
        assertEquals(app.getString(R.string.required), nameError.getText().toString());

        type(dialog, R.id.edit_query, "StrictOnes");
        // A two-character password is rejected: the name error turns INVISIBLE, keeping its space,
        // and the password error shows.
        type(dialog, R.id.edit_query2, "ab");
        dialog.findViewById(R.id.dialog_right_button).performClick();
        assertEquals(View.INVISIBLE, nameError.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_error_password).getVisibility());
        assertEquals(groups, server.groups().size());

        // An empty password is accepted, and the server stores it as "".
        type(dialog, R.id.edit_query2, "");
        dialog.findViewById(R.id.dialog_right_button).performClick();
        TestServer.idleUntil(() -> find(activity, "StrictOnes") >= 0);
        assertEquals("", TestServer.group("StrictOnes").password);
    }

    @Test
    public void secondUserJoinsWithThePasswordAndIsAmongTheMembers() throws Exception {
        // The host creates a password-protected group outside the app; the guest then finds it by
        // search.
        TestServer.signUp("grp@host").post(CREATE, "name", "HostsParty", "password", "pw123");
        GroupActivity activity = open(TestServer.signUp("grp_guest"));
        activity.etSearch.setText("HostsParty");
        activity.ivSearch.performClick();

        // The row's bottom line ends with a space and the owner's name.
        assertTrue(((TextView) row(activity, "HostsParty").findViewById(R.id.tvBottom)).getText().toString().endsWith(" grp@host"));
        // The join button opens the password dialog in dialogView.
        row(activity, "HostsParty").findViewById(R.id.buttonRight).performClick();
        type(activity.dialogView, R.id.edit_query2, "nope");
        activity.dialogView.findViewById(R.id.dialog_right_button).performClick();
        // A wrong password is answered with a toast and the guest does not join.
        TestServer.idleUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        row(activity, "HostsParty").findViewById(R.id.buttonRight).performClick();
        type(activity.dialogView, R.id.edit_query2, "pw123");
        activity.dialogView.findViewById(R.id.dialog_right_button).performClick();
        // First the server must list the guest as a member, then the row must show isConnected
        // "1".
        TestServer.idleUntil(() -> TestServer.group("HostsParty").members.contains(server.user("grp_guest").id));
        TestServer.idleUntil(() -> find(activity, "HostsParty") >= 0
                && "1".equals(activity.getGroupAdapter().getGroup(find(activity, "HostsParty")).getIsConnected()));

        GroupMemberAdapter members = (GroupMemberAdapter) openInfo(activity, "HostsParty");
        // Two members, the guest at position 1 after the owner.
        assertEquals(2, members.getCount());
        assertEquals("grp_guest", members.getPeopleAt(1).name);
    }

    @Test
    public void deleteRemovesTheGroupAndAFailedOneKeepsIt() throws Exception {
        TestServer.Session owner = TestServer.signUp("grp_dropper");
        owner.post(CREATE, "name", "DropMe");
        GroupActivity activity = open(owner);
        openInfo(activity, "DropMe");
        View delete = activity.dialogView.findViewById(R.id.btn_delete_group);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Both schemes now go to a closed port, so the delete request fails.
        TestServer.serverReachable(false);
        delete.performClick();
        // Confirms through the popup's positive button.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.positive).performClick();
        TestServer.idleUntil(() -> "Connection failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete leaves the group in the list.
        assertTrue(find(activity, "DropMe") >= 0);

        TestServer.serverReachable(true);
        delete.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.positive).performClick();

        // Waits until the row is gone and loading has ended.
        TestServer.idleUntil(() -> find(activity, "DropMe") < 0 && !activity.isBusy);
        assertNull(TestServer.group("DropMe"));
        // The owner has no other group, so the empty view shows.
        assertEquals(View.VISIBLE, activity.rlEmptyContainer.getVisibility());
    }

    @Test
    public void searchFiltersByNameAndWarnsOnAnEmptyKeyword() throws Exception {
        TestServer.Session owner = TestServer.signUp("grp_finder");
        owner.post(CREATE, "name", "FindAlpha");
        owner.post(CREATE, "name", "FindBeta");
        // Only plain HTTP is sent to the closed port; the list load and search checked below must
        // work without it.
        TestServer.reachable("http", false);
        GroupActivity activity = open(owner);
        assertTrue(find(activity, "FindAlpha") >= 0 && find(activity, "FindBeta") >= 0);

        // A keyword of spaces counts as empty and raises the warning toast.
        activity.etSearch.setText("  ");
        activity.ivSearch.performClick();
        String warning = app.getString(R.string.warning_empty_keyword);
        TestServer.idleUntil(() -> warning.equals(ShadowToast.getTextOfLatestToast()));

        // Lowercase "alpha" must still match "FindAlpha", so the filter ignores case; FindBeta
        // drops out.
        activity.etSearch.setText("alpha");
        activity.ivSearch.performClick();
        TestServer.idleUntil(() -> find(activity, "FindBeta") < 0);
        assertTrue(find(activity, "FindAlpha") >= 0);
    }

    @Test
    public void editRenamesTheGroupAndKeepsItsWebGalleryAndPassword() throws Exception {
        TestServer.Session owner = TestServer.signUp("grp_editor");
        // The group to rename has a password and a web gallery; "Taken" supplies the name clash.
        owner.post(CREATE, "name", "OldName", "password", "pw123", "generate_gallery", "1");
        owner.post(CREATE, "name", "Taken");
        GroupActivity activity = open(owner);
        openInfo(activity, "OldName");
        // The edit button in the info dialog opens editDialogView.
        activity.dialogView.findViewById(R.id.btn_edit_group).performClick();
        type(activity.editDialogView, R.id.edit_query, "Taken");
        activity.editDialogView.findViewById(R.id.dialog_right_button).performClick();
        TextView error = activity.editDialogView.findViewById(R.id.txt_error);
        // The clash is reported in the edit dialog's own error text, which must become visible.
        TestServer.idleUntil(() -> "Group name already used".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, error.getVisibility());

        // A name with a space.
        type(activity.editDialogView, R.id.edit_query, "Kopi Pagi");
        activity.editDialogView.findViewById(R.id.dialog_right_button).performClick();

        TestServer.idleUntil(() -> find(activity, "Kopi Pagi") >= 0);
        assertEquals("Kopi Pagi", ((TextView) row(activity, "Kopi Pagi").findViewById(R.id.tvTop)).getText().toString());
        // Renaming must keep the web gallery flag and the password on the server.
        assertEquals("1", TestServer.group("Kopi Pagi").webGallery);
        assertEquals("pw123", TestServer.group("Kopi Pagi").password);
        // A successful edit clears the edit popup.
        assertNull(activity.editPopup);
    }

    @Test
    public void ownerInvitesAPastContact() throws Exception {
        TestServer.Session owner = TestServer.signUp("grp_inviter");
        TestServer.Session friend = TestServer.signUp("grp_friend");
        // The friend adds the owner to its share list, which makes the friend the one person
        // offered for inviting.
        friend.post("http://app.example/app/add_share_with", "user_ids", server.user("grp_inviter").id);
        owner.post(CREATE, "name", "InviteClub");
        GroupActivity activity = open(owner);
        // Item 0 of the owner menu, labelled member_set, opens the invite list in dialogView.
        pickFromGroupMenu(activity, "InviteClub", 0, app.getString(R.string.member_set));

        ListView list = activity.dialogView.findViewById(R.id.member_list);
        TestServer.idleUntil(() -> list.getAdapter() instanceof PeopleGroupInviteAdapter);
        PeopleGroupInviteAdapter people = (PeopleGroupInviteAdapter) list.getAdapter();
        // Exactly one person is offered: the friend.
        assertEquals(1, people.getCount());
        // Tapping the avatar selects the person.
        people.getView(0, null, list).findViewById(R.id.civ).performClick();
        // Plain HTTP is cut before sending, yet the success toast and the friend's notification
        // must still follow.
        TestServer.reachable("http", false);
        activity.dialogView.findViewById(R.id.dialog_send_button).performClick();
        // The dialog is closed before the answer arrives; the toast must still appear.
        activity.dialogView.findViewById(R.id.dialog_background).performClick(); // closed before the answer

        String invited = app.getString(R.string.invite_users_success);
        TestServer.idleUntil(() -> invited.equals(ShadowToast.getTextOfLatestToast()));
        // Asks the server as the friend for new notifications and expects an invitation naming the
        // group.
        String notes = friend.post("https://photos.example/v2/get_new_notification2");
        assertTrue(notes, notes.contains("group_invitation") && notes.contains("InviteClub"));
    }

    @Test
    public void shareSendsTheGroupLinkWithItsPassword() throws Exception {
        TestServer.Session owner = TestServer.signUp("grp_sharer");
        owner.post(CREATE, "name", "ShareClub", "password", "xyz1");
        GroupActivity activity = open(owner);
        // Item 1 of the owner menu, labelled share.
        pickFromGroupMenu(activity, "ShareClub", 1, app.getString(R.string.share));

        // Sharing starts a chooser whose wrapped intent carries the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The join link holds the group's id and password, each passed through encode.
        String link = "http://group.photos.example/join/" + encode(TestServer.group("ShareClub").id) + "/" + encode("xyz1");
        // The text is passed as the failure message so a mismatch shows what was sent.
        assertTrue(text, text.contains("grp_sharer") && text.contains("xyz1") && text.contains(link));
    }

    @Test
    public void aRowReboundToAGroupWithNoJoinStateLosesTheLastGroupsJoin() throws Exception {
        TestServer.signUp("grp_door").post(CREATE, "name", "OpenDoor");
        GroupActivity activity = open(TestServer.signUp("grp_walker"));
        activity.etSearch.setText("OpenDoor");
        activity.ivSearch.performClick();
        TestServer.idleUntil(() -> find(activity, "OpenDoor") >= 0);
        int at = find(activity, "OpenDoor");
        // With no convertView a fresh row is bound to the group, which the walker can join, so its
        // join button has a listener.
        View row = activity.getGroupAdapter().getView(at, null, null);
        assertTrue(row.findViewById(R.id.buttonRight).hasOnClickListeners());
        // Clearing isConnected to "" and rebinding the same row must remove the listener, so a
        // reused row drops the earlier group's join action.
        activity.getGroupAdapter().getGroup(at).setIsConnected("");
        activity.getGroupAdapter().getView(at, row, null);
        assertFalse(row.findViewById(R.id.buttonRight).hasOnClickListeners());
    }

    @Test
    public void tutorialShowsTheSearchThenTheCreateStep() throws Exception {
        // Clears the shared tutorial state before opening, so the tutorial begins at its first
        // step.
        BackPressHandler.setTutorialShowing(null, false);
        GroupActivity activity = open(TestServer.signUp("grp_pupil"));
        // The search step's next button appears once its overlay has been added.
        TestServer.idleUntil(() -> activity.findViewById(R.id.txt_next_search) != null);
        // While a tutorial shows, back is consumed and reports true.
        assertTrue(BackPressHandler.handleBackPress(activity));
        // Next on the search step removes its overlay and records it as shown; the create step's
        // next button follows.
        activity.findViewById(R.id.txt_next_search).performClick();
        assertNull(activity.findViewById(R.id.txt_next_search));
        assertTrue(BackPressHandler.isGroupSearchShown(activity));
        activity.findViewById(R.id.txt_next).performClick();
        assertNull(activity.findViewById(R.id.txt_next));
    }

    /**
     * Base64 of the UTF-8 bytes, then URL-encoded: "xyz1" gives "eHl6MQ==" and then
     * "eHl6MQ%3D%3D".
     */
    private static String encode(String value) throws Exception {
        return URLEncoder.encode(Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)), "UTF-8");
    }
}
