package cn.aldetra.base.cache.db.orm;

/**
 * Registry of tables that receive database lifecycle events.
 */
public interface IOrmTableSubject {
	/**
	* @function add
	* @param table
	* 已有表的添加
	*/
	void add(IOrmTable table);
	
	/**
	* @function delete
	* @param table
	* 删除已有的表
	*/
	void delete(IOrmTable table);

}
