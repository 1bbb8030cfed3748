/*
 * Abstract Application that, on create, prepares storage directories through DiskUtil and builds
 * one static CacheService, then hands out helpers built lazily on first request and reused
 * afterwards. Subclasses supply the database name, version, tables and default preferences, which
 * are read only when getDbHelper or getPreferenceHelper first runs. The database helper is closed
 * on terminate only if it was ever built.
 */
package com.alnora;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alnora.db.DBHelper;
import com.alnora.db.Table;
import com.alnora.paint.PaintSetting;
import com.alnora.preference.PreferenceHelper;
import com.alnora.service.CacheService;
import com.alnora.service.RefreshService;
import com.alnora.util.DiskUtil;

/**
 * App基类
 */
public abstract class AwtApplication extends Application {

    // 数据库
    protected DBHelper dbHelper;

    // 缓存服务
    private static CacheService cacheService;
    // 应用刷新
    private RefreshService refreshService;
    // 默认配置
    private PreferenceHelper preferenceHelper;
    // 设置
    private PaintSetting paintSetting;

    /**
     * Static so code without an Application reference can reach it; it stays null until onCreate
     * has run.
     */
    public static CacheService getCacheService() {
        return cacheService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DiskUtil.makeImageDir(getApplicationContext());
        DiskUtil.makeAudioDir(getApplicationContext());
        DiskUtil.makeTmpDir(getApplicationContext());
        cacheService = new CacheService(getApplicationContext());
    }

    public PaintSetting getPaintSetting() {
        // readSettings runs only when the instance is first built; later calls return that same
        // instance.
        if (paintSetting == null) {
            paintSetting = new PaintSetting(getApplicationContext());
            paintSetting.readSettings();
        }
        return paintSetting;
    }

    public int getVersion() {
        // Stays 0 when the package lookup throws NameNotFoundException.
        int version = 0;
        try {
            PackageManager pm = getPackageManager();
            assert pm != null;
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    /**
     * db name
     *
     * @return name
     */
    protected abstract String getDBName();

    /**
     * db version
     *
     * @return version
     */
    protected abstract int getDBVersion();

    /**
     * db tables
     *
     * @return tables
     */
    protected abstract Table[] getTables();

    /**
     * default preferences
     *
     * @return preferences
     */
    protected abstract Table[] getPreferences();

    public DBHelper getDbHelper() {
        // The abstract getters are first called here, so a subclass must be able to answer them by
        // the time a helper is first requested.
        if (dbHelper == null) {
            dbHelper = new DBHelper(this, getDBName(), getDBVersion(), getTables());
        }
        return dbHelper;
    }

    public RefreshService getRefreshService() {
        if (refreshService == null) {
            refreshService = new RefreshService();
        }
        return refreshService;
    }

    public PreferenceHelper getPreferenceHelper() {
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(this, getPreferences());
        }
        return preferenceHelper;
    }

    @Override
    public void onTerminate() {
        // Needed because the helper exists only if getDbHelper was called at least once.
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onTerminate();
    }
}
