/*
 * Keeps the people the user has picked in a local table and converts between the network model
 * PeopleData and the stored SelectedPersonEntity, field by field. addPerson upserts one person,
 * while updatePerson only changes a person who is already stored. replaceAll swaps the whole list.
 * Reads return only people who are not blocked and are connected, but countSelected counts every
 * row.
 */
package unnamed;

import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.util.db.SelectedPeopleDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SelectedPeopleManager {

    public static void addPerson(PeopleData person) {
        // Inserts a new row, or replaces an existing row with the same key.
        DatabaseHolder.getDaoSession().getSelectedPeopleDao().insertOrReplace(toEntity(person));
    }

    public static void updatePerson(PeopleData person) {
        SelectedPeopleDao peopleDao = DatabaseHolder.getDaoSession().getSelectedPeopleDao();
        QueryBuilder<SelectedPersonEntity> queryBuilder = peopleDao.queryBuilder();
        queryBuilder.where(SelectedPeopleDao.Properties.userId.eq(person.user_id));
        // People not already stored are skipped, so this never adds new rows.
        if (queryBuilder.count() > 0) {
            peopleDao.update(toEntity(person));
        }
    }

    public static List<PeopleData> getSelectedPeople() {
        SelectedPeopleDao peopleDao = DatabaseHolder.getDaoSession().getSelectedPeopleDao();
        QueryBuilder<SelectedPersonEntity> queryBuilder = peopleDao.queryBuilder();
        // only people whose blocked flag is "0" and who are still ticked (updatePerson keeps untick rows)
        queryBuilder.where(SelectedPeopleDao.Properties.blocked.eq("0"),
                SelectedPeopleDao.Properties.isConnected.eq("1"));
        return toPeopleData(queryBuilder.list());
    }

    public static long countSelected() {
        // Counts every stored row, including rows that getSelectedPeople would leave out.
        return DatabaseHolder.getDaoSession().getSelectedPeopleDao().count();
    }

    public static void replaceAll(List<PeopleData> replaceList) {
        SelectedPeopleDao dao = DatabaseHolder.getDaoSession().getSelectedPeopleDao();
        // The table is emptied before the insert, so afterwards it holds exactly the given list. A
        // list holding one person twice would insert that person twice.
        clearTable(dao);
        dao.insertInTx(toEntities(replaceList));
    }

    public static void clearSelected() {
        DatabaseHolder.getDaoSession().getSelectedPeopleDao().deleteAll();
    }

    private static void clearTable(SelectedPeopleDao dao) {
        // Two passes: the DAO deletes the rows it reads back, detaching them from the session
        // cache, then a builder-level delete clears the table.
        List<SelectedPersonEntity> remaining = dao.queryBuilder().list();
        dao.deleteInTx(remaining);

        dao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static List<PeopleData> toPeopleData(List<SelectedPersonEntity> entities) {
        List<PeopleData> list = new ArrayList<>();
        for (SelectedPersonEntity e : entities) {
            list.add(toPeopleData(e));
        }
        return list;
    }

    private static List<SelectedPersonEntity> toEntities(List<PeopleData> list) {
        List<SelectedPersonEntity> entities = new ArrayList<>();
        // A null list throws here, after clearTable has already emptied the table in replaceAll.
        for (PeopleData data : list) {
            entities.add(toEntity(data));
        }
        return entities;
    }

    private static PeopleData toPeopleData(SelectedPersonEntity entity) {
        PeopleData data = new PeopleData();
        data.user_id = entity.getUserId();
        data.name = entity.getName();
        data.today_share_count = entity.getTodayShareCount();
        data.image_url = entity.getImageUrl();
        data.distance = entity.getDistance();
        data.share_with_me = entity.getShareWithMe();
        data.blocked = entity.getBlocked();
        data.out_of_range = entity.getOutOfRange();
        data.is_connected = entity.getConnected();
        return data;
    }

    private static SelectedPersonEntity toEntity(PeopleData person) {
        SelectedPersonEntity entity = new SelectedPersonEntity();
        entity.setUserId(person.user_id);
        entity.setName(person.name);
        entity.setTodayShareCount(person.today_share_count);
        entity.setImageUrl(person.image_url);
        entity.setDistance(person.distance);
        entity.setShareWithMe(person.share_with_me);
        entity.setBlocked(person.blocked);
        entity.setOutOfRange(person.out_of_range);
        entity.setConnected(person.is_connected);
        return entity;
    }
}
