/*
 * MyBatis mapper whose methods each take one finished SQL string, built by BaseMapperExecute
 * callers.
 */
package net.cymedex.mybatis.plugin.base;

import java.util.List;

public interface SuperBaseMapper {

    int insert(String sql);

    List selectList(String sql);

    Object selectOne(String sql);

    int delete(String sql);

    int update(String sql);


}
