/*
 * Holds one database session that gives callers a data-access object for each of eight entity
 * types. The constructor copies each type's shared DaoConfig from the passed map, sets up an
 * identity scope on that copy, builds the DAO on it and registers the DAO under its entity class.
 * The copies belong to this session alone, so each identity-scope cache is per session, and
 * clear() empties all eight at once. The getters hand out the DAOs built in the constructor; none
 * is created lazily.
 */
package no.evralia.cardboard.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs; each carries the identity scope its DAO below uses
     * to cache loaded entities.
     */
    private final DaoConfig dBChargingDaoConfig;
    private final DaoConfig dBInputFieldDefinitionDaoConfig;
    private final DaoConfig dBParkingDaoConfig;
    private final DaoConfig dBPaymentMethodDaoConfig;
    private final DaoConfig dBPaymentOptionDaoConfig;
    private final DaoConfig dBPermitShopDaoConfig;
    private final DaoConfig dBServiceMessageDaoConfig;
    private final DaoConfig dBVehicleDaoConfig;

    /**
     * Built once in the constructor and never replaced, so each getter returns the same instance
     * for the life of the session.
     */
    private final DBChargingDao dBChargingDao;
    private final DBInputFieldDefinitionDao dBInputFieldDefinitionDao;
    private final DBParkingDao dBParkingDao;
    private final DBPaymentMethodDao dBPaymentMethodDao;
    private final DBPaymentOptionDao dBPaymentOptionDao;
    private final DBPermitShopDao dBPermitShopDao;
    private final DBServiceMessageDao dBServiceMessageDao;
    private final DBVehicleDao dBVehicleDao;

    /**
     * The map must hold an entry for each of the eight DAO classes; a missing one makes get return
     * null, and the clone call then throws NullPointerException. The type passed here decides what
     * initIdentityScope sets up on every copy.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope and later clearIdentityScope away from the map's shared
        // config, so other sessions built from the same map keep their own caches.
        dBChargingDaoConfig = daoConfigMap.get(DBChargingDao.class).clone();
        dBChargingDaoConfig.initIdentityScope(type);

        dBInputFieldDefinitionDaoConfig = daoConfigMap.get(DBInputFieldDefinitionDao.class).clone();
        dBInputFieldDefinitionDaoConfig.initIdentityScope(type);

        dBParkingDaoConfig = daoConfigMap.get(DBParkingDao.class).clone();
        dBParkingDaoConfig.initIdentityScope(type);

        dBPaymentMethodDaoConfig = daoConfigMap.get(DBPaymentMethodDao.class).clone();
        dBPaymentMethodDaoConfig.initIdentityScope(type);

        dBPaymentOptionDaoConfig = daoConfigMap.get(DBPaymentOptionDao.class).clone();
        dBPaymentOptionDaoConfig.initIdentityScope(type);

        dBPermitShopDaoConfig = daoConfigMap.get(DBPermitShopDao.class).clone();
        dBPermitShopDaoConfig.initIdentityScope(type);

        dBServiceMessageDaoConfig = daoConfigMap.get(DBServiceMessageDao.class).clone();
        dBServiceMessageDaoConfig.initIdentityScope(type);

        dBVehicleDaoConfig = daoConfigMap.get(DBVehicleDao.class).clone();
        dBVehicleDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes, because each DAO picks
        // up its config's scope when it is constructed.
        dBChargingDao = new DBChargingDao(dBChargingDaoConfig, this);
        dBInputFieldDefinitionDao = new DBInputFieldDefinitionDao(dBInputFieldDefinitionDaoConfig, this);
        dBParkingDao = new DBParkingDao(dBParkingDaoConfig, this);
        dBPaymentMethodDao = new DBPaymentMethodDao(dBPaymentMethodDaoConfig, this);
        dBPaymentOptionDao = new DBPaymentOptionDao(dBPaymentOptionDaoConfig, this);
        dBPermitShopDao = new DBPermitShopDao(dBPermitShopDaoConfig, this);
        dBServiceMessageDao = new DBServiceMessageDao(dBServiceMessageDaoConfig, this);
        dBVehicleDao = new DBVehicleDao(dBVehicleDaoConfig, this);

        // Registering by entity class lets the inherited session methods that take an entity, such
        // as insert or delete, find the matching DAO.
        registerDao(DBCharging.class, dBChargingDao);
        registerDao(DBInputFieldDefinition.class, dBInputFieldDefinitionDao);
        registerDao(DBParking.class, dBParkingDao);
        registerDao(DBPaymentMethod.class, dBPaymentMethodDao);
        registerDao(DBPaymentOption.class, dBPaymentOptionDao);
        registerDao(DBPermitShop.class, dBPermitShopDao);
        registerDao(DBServiceMessage.class, dBServiceMessageDao);
        registerDao(DBVehicle.class, dBVehicleDao);
    }
    
    /**
     * Empties every DAO's identity scope, so later loads read rows from the database instead of
     * returning cached objects; stored rows are not touched.
     */
    public void clear() {
        dBChargingDaoConfig.clearIdentityScope();
        dBInputFieldDefinitionDaoConfig.clearIdentityScope();
        dBParkingDaoConfig.clearIdentityScope();
        dBPaymentMethodDaoConfig.clearIdentityScope();
        dBPaymentOptionDaoConfig.clearIdentityScope();
        dBPermitShopDaoConfig.clearIdentityScope();
        dBServiceMessageDaoConfig.clearIdentityScope();
        dBVehicleDaoConfig.clearIdentityScope();
    }

    public DBChargingDao getDBChargingDao() {
        return dBChargingDao;
    }

    public DBInputFieldDefinitionDao getDBInputFieldDefinitionDao() {
        return dBInputFieldDefinitionDao;
    }

    public DBParkingDao getDBParkingDao() {
        return dBParkingDao;
    }

    public DBPaymentMethodDao getDBPaymentMethodDao() {
        return dBPaymentMethodDao;
    }

    public DBPaymentOptionDao getDBPaymentOptionDao() {
        return dBPaymentOptionDao;
    }

    public DBPermitShopDao getDBPermitShopDao() {
        return dBPermitShopDao;
    }

    public DBServiceMessageDao getDBServiceMessageDao() {
        return dBServiceMessageDao;
    }

    public DBVehicleDao getDBVehicleDao() {
        return dBVehicleDao;
    }

}
