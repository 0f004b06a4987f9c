package framework.dao.core;

/**
 * 封装SQL方言.
 * 
 */
public interface SqlDialect {
	/**
	 * <pre>
	 * 返回对应数据库分页的语句.
	 * 
	 * 例如：
	 * MySQL：getLimitSql(sql,4,10) : select * from tb_users limit 4,10
	 * Oracle：getLimitSql(sql,4,10) : 
	 * 		select * from (
	 * 			select row_.*, rownum rownum_ from (
	 * 				select * from tb_users
	 * 			) row_ where rownum <= 14
	 * 		) where rownum_ > 4
	 * </pre>
	 * 
	 * @param startIndex	开始索引,下标从0开始
	 * @param rowSize		截取的Row个数.
	 * @param sql			需分页的语句.
	 * @return				包含分页的sql语句
	 */
	public String getLimitSql(String sql, int startIndex, int rowSize);

	/**
	 * 获取获取当前数据库服务器的时间SQL.
	 * 
	 * @return	 返回获取当前数据库服务器的时间SQL
	 */
	public String getDbSystemTimestampSql();
}
