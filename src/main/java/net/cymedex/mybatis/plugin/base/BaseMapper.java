package net.cymedex.mybatis.plugin.base;

import java.util.List;

import net.cymedex.mybatis.plugin.annotation.MybatisMe;

public interface BaseMapper<T> {

    /**
     * 添加一条数据（为null的字段不插入）
     *
     * @param t
     */
    @MybatisMe
    int insert(T t);

    /**
     * 通过主键更新一条数据
     *
     * @param t
     */
    @MybatisMe
    int updateById(T t);

    /**
     * 通过主键删除一条数据
     *
     * @param key
     */
    @MybatisMe
    int deleteById(Object key);


    /**
     * 以对象中非空字段为条件删除数据
     *
     * @param t
     */
    @MybatisMe
    int delete(T t);

    /**
     * 高级查询，sql 拼接在表名之后
     *
     * @param sql
     */
    @MybatisMe
    List<T> select(String sql);

    /**
     * 用法与select一样
     * 高级查询的统计
     */
    @MybatisMe
    long selectCount(String sql);

    @MybatisMe
    T getOne(Object key);

    @MybatisMe
    List<T> all();

    @MybatisMe
    long allCount();

    //自定义 查询
    @MybatisMe
    List executeQuery(String sql, boolean isHump);

    //自定义 增删改
    @MybatisMe
    long executeUpdate(String sql);

}
