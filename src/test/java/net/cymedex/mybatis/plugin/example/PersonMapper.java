/*
 * Mapper for Person that inherits the BaseMapper operations and adds one query, which MyBatis
 * itself maps from its @Select annotation.
 */
package net.cymedex.mybatis.plugin.example;

import net.cymedex.mybatis.plugin.base.BaseMapper;

import org.apache.ibatis.annotations.Select;

public interface PersonMapper extends BaseMapper<Person> {

    //MyBatis 自己映射的方法
    @Select("SELECT user_name FROM example_person WHERE id = #{id}")
    String findUserName(Integer id);
}
