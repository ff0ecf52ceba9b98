/*
 * Keeps the local table of connected groups in step with lists of GroupData. Reads load every
 * ConnectedGroup row and map it to GroupData. A save wipes the table and inserts the given list,
 * so the table holds exactly the last list saved. All DAO access goes through the session in
 * DatabaseHolder, which must be initialised first.
 */
package unnamed;

import com.torlazo.zenbelor.network.response.GroupData;
import com.torlazo.zenbelor.util.db.ConnectedGroupDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ConnectedGroupRepository {

    public static List<GroupData> getAllConnectedGroups() {
        ConnectedGroupDao connectedGroupDao = DatabaseHolder.getDaoSession().getConnectedGroupDao();
        QueryBuilder<ConnectedGroup> queryBuilder = connectedGroupDao.queryBuilder();
        // No where or order clause is set, so every row comes back in whatever order the query
        // returns, mapped one to one.
        return toGroupDataList(queryBuilder.list());
    }

    public static long getConnectedGroupCount() {
        ConnectedGroupDao connectedGroupDao = DatabaseHolder.getDaoSession().getConnectedGroupDao();
        QueryBuilder<ConnectedGroup> queryBuilder = connectedGroupDao.queryBuilder();
        // Counts rows in SQL without loading any entities.
        return queryBuilder.count();
    }

    public static void saveConnectedGroups(List<GroupData> connectedGroups) {
        ConnectedGroupDao connectedGroupDao = DatabaseHolder.getDaoSession().getConnectedGroupDao();
        // The clear and the insert are separate steps. An empty list leaves the table empty, and
        // if the insert throws, the old rows are already gone.
        clearConnectedGroups(connectedGroupDao);
        // insertInTx writes all rows in one transaction, so a failure part way through rolls back
        // only this batch.
        connectedGroupDao.insertInTx(toConnectedGroupList(connectedGroups));
    }

    private static void clearConnectedGroups(ConnectedGroupDao connectedGroupDao) {
        // The DAO delete detaches the loaded entities from the session cache; the bulk delete
        // then clears the table in SQL.
        connectedGroupDao.deleteInTx(connectedGroupDao.queryBuilder().list());
        connectedGroupDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static List<GroupData> toGroupDataList(List<ConnectedGroup> connectedGroups) {
        List<GroupData> result = new ArrayList<>();
        for(ConnectedGroup connectedGroup : connectedGroups) {
            result.add(toGroupData(connectedGroup));
        }
        return result;
    }

    private static List<ConnectedGroup> toConnectedGroupList(List<GroupData> groupDataList) {
        List<ConnectedGroup> result = new ArrayList<>();
        for(GroupData groupData : groupDataList) {
            result.add(toConnectedGroup(groupData));
        }
        return result;
    }

    /**
     * Field names differ only in naming style. out_of_range stays an Integer, so a null survives
     * the round trip.
     */
    private static GroupData toGroupData(ConnectedGroup connectedGroup) {
        GroupData groupData = new GroupData();
        groupData.id = connectedGroup.getId();
        groupData.group_name = connectedGroup.getGroupName();
        groupData.image_url = connectedGroup.getImageUrl();
        groupData.member_count = connectedGroup.getMemberCount();
        groupData.owner_name = connectedGroup.getOwnerName();
        groupData.is_owner = connectedGroup.getIsOwner();
        groupData.password = connectedGroup.getPassword();
        groupData.is_connected = connectedGroup.getIsConnected();
        groupData.out_of_range = connectedGroup.getOutOfRange();
        groupData.has_web_gallery = connectedGroup.getHasWebGallery();
        groupData.g_enc = connectedGroup.getGEnc();
        return groupData;
    }

    /**
     * Copies the same eleven fields as toGroupData, in the other direction.
     */
    private static ConnectedGroup toConnectedGroup(GroupData groupData) {
        ConnectedGroup connectedGroup = new ConnectedGroup();
        connectedGroup.setId(groupData.id);
        connectedGroup.setGroupName(groupData.group_name);
        connectedGroup.setImageUrl(groupData.image_url);
        connectedGroup.setMemberCount(groupData.member_count);
        connectedGroup.setOwnerName(groupData.owner_name);
        connectedGroup.setIsOwner(groupData.is_owner);
        connectedGroup.setPassword(groupData.password);
        connectedGroup.setIsConnected(groupData.is_connected);
        connectedGroup.setOutOfRange(groupData.out_of_range);
        connectedGroup.setHasWebGallery(groupData.has_web_gallery);
        connectedGroup.setGEnc(groupData.g_enc);
        return connectedGroup;
    }

}
