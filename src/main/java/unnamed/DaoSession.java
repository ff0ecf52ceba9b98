/*
 * greenDAO session that owns one DAO for each of the six entity tables. The constructor takes the
 * per-DAO configs registered by ZenbelorDaoMaster and gives each its own copy with an identity
 * scope of the requested type. It then builds each DAO on that copy and registers it under its
 * entity class. Repositories reach the DAOs through the getters once DatabaseHolder has created
 * the session.
 */
package unnamed;

import com.torlazo.zenbelor.util.db.ConnectedGroupDao;
import com.torlazo.zenbelor.util.db.OfflineGalleryDataDao;
import com.torlazo.zenbelor.util.db.OnlineGalleryDataDao;
import com.torlazo.zenbelor.util.db.ReadNewsIdDao;
import com.torlazo.zenbelor.util.db.SelectedPeopleDao;
import com.torlazo.zenbelor.util.db.TodayPhotoDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per table; each is this session's clone, so its identity scope caches entities
     * for this session only.
     */
    private final DaoConfig connectedGroupConfig;
    private final DaoConfig offlineGalleryConfig;
    private final DaoConfig onlineGalleryConfig;
    private final DaoConfig readNewsIdConfig;
    private final DaoConfig selectedPeopleConfig;
    private final DaoConfig todayPhotoConfig;
    /**
     * The DAOs are built once in the constructor, and the getters return the same instances for
     * the session's whole life.
     */
    private final ConnectedGroupDao connectedGroupDao;
    private final OfflineGalleryDataDao offlineGalleryDataDao;
    private final OnlineGalleryDataDao onlineGalleryDataDao;
    private final ReadNewsIdDao readNewsIdDao;
    private final SelectedPeopleDao selectedPeopleDao;
    private final TodayPhotoDao todayPhotoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning gives this session its own identity scope instead of sharing one through the
        // master's config. A DAO missing from ZenbelorDaoMaster makes get return null and this line
        // throw.
        connectedGroupConfig = daoConfigMap.get(ConnectedGroupDao.class).clone();
        // The scope type decides entity caching: with the Session type, loading the same key twice
        // through this session returns the same object.
        connectedGroupConfig.initIdentityScope(type);
        offlineGalleryConfig = daoConfigMap.get(OfflineGalleryDataDao.class).clone();
        offlineGalleryConfig.initIdentityScope(type);
        onlineGalleryConfig = daoConfigMap.get(OnlineGalleryDataDao.class).clone();
        onlineGalleryConfig.initIdentityScope(type);
        readNewsIdConfig = daoConfigMap.get(ReadNewsIdDao.class).clone();
        readNewsIdConfig.initIdentityScope(type);
        selectedPeopleConfig = daoConfigMap.get(SelectedPeopleDao.class).clone();
        selectedPeopleConfig.initIdentityScope(type);
        todayPhotoConfig = daoConfigMap.get(TodayPhotoDao.class).clone();
        todayPhotoConfig.initIdentityScope(type);
        // DAOs are created only after every config has its scope, because each DAO takes its
        // config's identity scope when it is constructed.
        connectedGroupDao = new ConnectedGroupDao(connectedGroupConfig, this);
        offlineGalleryDataDao = new OfflineGalleryDataDao(offlineGalleryConfig, this);
        onlineGalleryDataDao = new OnlineGalleryDataDao(onlineGalleryConfig, this);
        readNewsIdDao = new ReadNewsIdDao(readNewsIdConfig, this);
        selectedPeopleDao = new SelectedPeopleDao(selectedPeopleConfig, this);
        todayPhotoDao = new TodayPhotoDao(todayPhotoConfig, this);
        // Registering maps each entity class to its DAO, so the session's generic insert, update,
        // delete and load calls route by the entity's class. Entity names differ from DAO names:
        // GalleryCacheEntity goes to OnlineGalleryDataDao, ReadNewsRecord to ReadNewsIdDao,
        // SelectedPersonEntity to SelectedPeopleDao and TodayPhotoEntity to TodayPhotoDao.
        registerDao(ConnectedGroup.class, connectedGroupDao);
        registerDao(OfflineGalleryData.class, offlineGalleryDataDao);
        registerDao(GalleryCacheEntity.class, onlineGalleryDataDao);
        registerDao(ReadNewsRecord.class, readNewsIdDao);
        registerDao(SelectedPersonEntity.class, selectedPeopleDao);
        registerDao(TodayPhotoEntity.class, todayPhotoDao);
    }

    public ConnectedGroupDao getConnectedGroupDao() {
        return connectedGroupDao;
    }

    public OfflineGalleryDataDao getOfflineGalleryDataDao() {
        return offlineGalleryDataDao;
    }

    public OnlineGalleryDataDao getOnlineGalleryDataDao() {
        return onlineGalleryDataDao;
    }

    public ReadNewsIdDao getReadNewsIdDao() {
        return readNewsIdDao;
    }

    public SelectedPeopleDao getSelectedPeopleDao() {
        return selectedPeopleDao;
    }

    public TodayPhotoDao getTodayPhotoDao() {
        return todayPhotoDao;
    }

}
