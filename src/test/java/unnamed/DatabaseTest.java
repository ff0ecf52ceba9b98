/*
 * Robolectric tests that write through the app's storage helpers and read the rows back, one table
 * per helper, with the session's DAO used directly in the last test. The helpers are called only
 * through static methods, so every test shares the same stored state. The exact size checks hold
 * only if each test starts with empty tables. The two private builders give every row the same
 * fixed field values, so a test only has to set what it checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.torlazo.zenbelor.network.response.GalleryData;
import com.torlazo.zenbelor.network.response.GroupData;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.util.db.SelectedPeopleDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void eachTableStoresARowAndGivesItBack() {
        // The entity is saved with the current time in seconds, so loadToday is expected to return
        // it as its first row.
        TodayPhotoManager.save(new TodayPhotoEntity(null, TimeUtil.getCurrentTimestampSeconds(), "/today.jpg"));
        assertEquals("/today.jpg", TodayPhotoManager.loadToday().get(0).getImagePath());

        ReadNewsTracker.markAsRead("news-1");
        // Only the id that was marked reads as read; any other id, such as news-2, does not.
        assertTrue(ReadNewsTracker.isRead("news-1"));
        assertFalse(ReadNewsTracker.isRead("news-2"));

        SelectedPeopleManager.addPerson(person("u1", "Ana"));
        assertEquals("Ana", SelectedPeopleManager.getSelectedPeople().get(0).name);

        GroupData group = new GroupData();
        group.id = "g1";
        group.group_name = "Family";
        // A non-zero out_of_range value is set so the check below shows that the flag survives the
        // round trip, not just the name.
        group.out_of_range = 1;
        ConnectedGroupRepository.saveConnectedGroups(Collections.singletonList(group));
        GroupData storedGroup = ConnectedGroupRepository.getAllConnectedGroups().get(0);
        assertEquals("Family", storedGroup.group_name);
        assertEquals(1, storedGroup.out_of_range);

        // An offline row is given no image id, only a file path, which is the key
        // deleteOfflineGalleryData uses in the next test.
        OfflineGalleryRepository.insertOfflineGalleryData(image(null, "/dcim/a.jpg"));
        assertEquals("/dcim/a.jpg", OfflineGalleryRepository.getAllOfflineGalleryData().get(0).image_original_url);

        GalleryDataCache.saveAll(Collections.singletonList(image("img-1", "http://photos/1.jpg")));
        GalleryData cached = GalleryDataCache.loadAll().get(0);
        assertEquals("img-1", cached.image_id);
        // The image builder sets hidden to true and the file size to 42, so these checks show that
        // the cache keeps fields beyond the id.
        assertTrue(cached.isHidden);
        assertEquals(42L, cached.file_size);
    }

    @Test
    public void offlineRowIsDeletedByItsFilePath() {
        OfflineGalleryRepository.insertOfflineGalleryData(image(null, "/dcim/a.jpg"));
        OfflineGalleryRepository.insertOfflineGalleryData(image(null, "/dcim/b.jpg"));

        // The call returns true because a stored row matched the path; the b.jpg row must stay.
        assertTrue(OfflineGalleryRepository.deleteOfflineGalleryData("/dcim/a.jpg"));

        List<GalleryData> left = OfflineGalleryRepository.getAllOfflineGalleryData();
        assertEquals(1, left.size());
        assertEquals("/dcim/b.jpg", left.get(0).image_original_url);
    }

    @Test
    public void removeByKeysKeepsTheOtherRows() {
        GalleryDataCache.saveAll(Arrays.asList(image("i1", "u1"), image("i2", "u2"), image("i3", "u3")));

        // The keys are image ids, so i1 and i3 go and only i2 is left.
        GalleryDataCache.removeByKeys(new String[]{"i1", "i3"});

        List<GalleryData> left = GalleryDataCache.loadAll();
        assertEquals(1, left.size());
        assertEquals("i2", left.get(0).image_id);
    }

    @Test
    public void selectedPeopleAreUpdatedOnlyWhenStoredAndAllCounted() {
        // Updating a person who was never added stores nothing, so the count stays 0.
        SelectedPeopleManager.updatePerson(person("u1", "Ana"));
        assertEquals(0, SelectedPeopleManager.countSelected());

        SelectedPeopleManager.addPerson(person("u1", "Ana"));
        PeopleData blocked = person("u2", "Bo");
        // With blocked set to "1", this person is counted by countSelected (2 in all) but left out
        // of getSelectedPeople (1 row).
        blocked.blocked = "1";
        SelectedPeopleManager.addPerson(blocked);
        // The update matches on user id u1, so the name becomes "Anna" in place and no row is
        // added.
        SelectedPeopleManager.updatePerson(person("u1", "Anna"));

        assertEquals(2, SelectedPeopleManager.countSelected());
        List<PeopleData> selected = SelectedPeopleManager.getSelectedPeople();
        assertEquals(1, selected.size());
        assertEquals("Anna", selected.get(0).name);
    }

    @Test
    public void replacedPeopleAreNotLoadedFromTheSessionCache() {
        SelectedPeopleManager.addPerson(person("u1", "Ana"));
        SelectedPeopleDao dao = DatabaseHolder.getDaoSession().getSelectedPeopleDao();
        // Loading u1 once puts it in the session's cache of loaded rows; the null check after
        // replaceAll shows that the stale cached entity is not handed back.
        SelectedPersonEntity loaded = dao.load("u1");
        assertNotNull(loaded);

        SelectedPeopleManager.replaceAll(Collections.singletonList(person("u2", "Bo")));

        assertNull(dao.load("u1"));
        assertEquals("Bo", dao.load("u2").getName());
    }

    /**
     * Defaults to a person who is not blocked and is connected.
     */
    private static PeopleData person(String userId, String name) {
        PeopleData person = new PeopleData();
        person.user_id = userId;
        person.name = name;
        person.blocked = "0";
        person.is_connected = "1";
        return person;
    }

    /**
     * Every image gets the same date, modified time 1000, hidden flag and file size 42; only the
     * id and URL vary.
     */
    private static GalleryData image(String imageId, String url) {
        return new GalleryData().setImage_id(imageId).setImage_original_url(url).setDate("2024-05-01")
                .setDate_modified(1000L).setHidden(true).setFile_size(42L);
    }
}
