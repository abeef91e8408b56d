package cn.aldetra.base.cache.db.orm;

import com.j256.ormlite.support.ConnectionSource;

/**
 * One table managed through an IOrmTableSubject; it is told when the shared database is created,
 * upgraded or closed.
 */
public interface IOrmTable {
    
    /**
     * 表create的时候，最好是<code>TableUtils.createTable(connection, User.class);<code/>
     * 
     * @function onCreate
     * @param connectionSource
     */
    public void onCreate(ConnectionSource connectionSource);
    
    /**
     * 版本更新的时候，最好是
     * <code>TableUtils.dropTable(connection, User.class, true);<br />
     * <code/>
     * 
     * @param connectionSource
     * @param oldVerion
     * @param newVersion
     */
    void onUpgrade(ConnectionSource connectionSource, int oldVerion, int newVersion);
    
    /**
     * 关闭时释放表相关资源
     * 
     * @function close
     */
    void close();
}
