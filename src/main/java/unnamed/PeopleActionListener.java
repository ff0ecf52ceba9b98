package unnamed;

import com.torlazo.zenbelor.network.response.PeopleData;

/**
 * Asks a person for a photo; the people lists call it on the activity that shows them.
 */
public interface PeopleActionListener {

    void showRequestPhotoDialog(PeopleData peopleData);
}
