/*
 * Carries out the generic mapper operations for one table by turning each call into a finished SQL
 * string and running it through SuperBaseMapper. Each method takes the current session from
 * MybatisProxy and builds its statement with SqlCodeBuilder. Most methods also read MyBatis's
 * map-underscore-to-camel-case setting. For entity queries, the returned row maps are converted
 * into instances of the stored class with MapBeanUtil. The three constructor values are the only
 * state and are never changed after construction.
 */
package net.cymedex.mybatis.plugin.base;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.cymedex.mybatis.plugin.builder.SqlCodeBuilder;
import net.cymedex.mybatis.plugin.proxy.MybatisProxy;
import net.cymedex.mybatis.plugin.utils.DataChangUtil;
import net.cymedex.mybatis.plugin.utils.MapBeanUtil;

import org.apache.ibatis.session.SqlSession;

public class BaseMapperExecute implements BaseMapper {


    private String tableName;//表名
    /**
     * Primary key field used only by deleteById and getOne to name the key column and format the
     * key value; updateById instead finds the key through the PrimaryKey annotation on the object
     * itself.
     */
    private Field field;//主键字段
    /**
     * Target class for result rows; getOne, all and select turn each row map into an instance of
     * it.
     */
    private Class aClass;//字节码
    public BaseMapperExecute(String tableName, Field field, Class aClass) {
        this.tableName=tableName;
        this.field=field;
        this.aClass=aClass;
    }

    //添加
    @Override
    public int insert(Object object) {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        //配置是否开启驼峰
        boolean underline = session.getConfiguration().isMapUnderscoreToCamelCase();
        // The session's camel-case flag is passed as isHump, so column names written here follow
        // the same setting that MapBeanUtil later receives when reading rows back.
        String insert = SqlCodeBuilder.insert(tableName, object,underline);
        return mapper.insert(insert);
    }

    //条件删除  自行高质量使用
    @Override
    public int delete(Object object) {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        //配置是否开启驼峰
        boolean underline = session.getConfiguration().isMapUnderscoreToCamelCase();
        // Every non-null instance field of the object becomes one AND condition, so an object with
        // more fields set deletes fewer rows.
        String delete = SqlCodeBuilder.delete(tableName, object,underline);
        return mapper.delete(delete);
    }

    //通过id更新
    @Override
    public int updateById(Object object) {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        //配置是否开启驼峰
        boolean underline = session.getConfiguration().isMapUnderscoreToCamelCase();
        // Unlike deleteById, the key value comes from the object's field marked PrimaryKey, not
        // from the constructor field.
        String update = SqlCodeBuilder.update(tableName, object,underline);
        return mapper.update(update);
    }

    @Override
    public int deleteById(Object key) {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        //配置是否开启驼峰
        boolean underline = session.getConfiguration().isMapUnderscoreToCamelCase();
        // The key is formatted by the declared type of the stored primary key field, not by the
        // runtime type of key; a String key field wraps the value in quotes.
        String delete = SqlCodeBuilder.deleteById(tableName,field,key,underline);
        return mapper.delete(delete);
    }

    @Override
    public Object getOne(Object key) {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        //配置是否开启驼峰
        boolean underline = session.getConfiguration().isMapUnderscoreToCamelCase();
        String select = SqlCodeBuilder.findById(tableName,field,key,underline);
        List list = mapper.selectList(select);
        // Only the first row is used; a null or empty result gives null instead of an exception.
        if (list != null&& list.size()>0) {
            Map map = (Map) list.get(0);
            return MapBeanUtil.mapToBean(map, aClass,underline);
        }
        return null;
    }

    @Override
    public List all() {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        // select * needs no column flag; the flag is read only for mapping the rows to beans
        // afterwards.
        String all = SqlCodeBuilder.findAll(tableName);
        //配置是否开启驼峰
        boolean underline = session.getConfiguration().isMapUnderscoreToCamelCase();
        List allList = mapper.selectList(all);
        return MapBeanUtil.listMapToListBean(allList, aClass, underline);
    }

    @Override
    public long allCount() {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        String count = SqlCodeBuilder.allCount(tableName);
        // The single count value is cast to Long.
        return (Long) mapper.selectOne(count);
    }

    //自定义 查询
    @Override
    public List executeQuery(String sql,boolean isHump){
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        // Rows stay as raw maps and are never turned into beans; the session's camel-case setting
        // is ignored here, and only isHump decides whether DataChangUtil.changMap rewrites the
        // list.
        List list = mapper.selectList(sql);
        if (isHump){
            list = DataChangUtil.changMap(list);
        }
        return list;
    }

    //自定义 增删改
    @Override
    public long executeUpdate(String sql) {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        // Any statement text is sent through the mapper's update method, and its int row count is
        // widened to long.
        return mapper.update(sql);
    }

    //条件select
    @Override
    public List select(String sql) {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        // The caller's text is appended after the quoted table name, e.g. "where age > 3" gives
        // select * from `t` where age > 3; so it can carry WHERE, ORDER BY or LIMIT clauses.
        String select = SqlCodeBuilder.select(tableName,sql);
        //配置是否开启驼峰
        boolean underline = session.getConfiguration().isMapUnderscoreToCamelCase();
        List rows = mapper.selectList(select);
        return MapBeanUtil.listMapToListBean(rows, aClass, underline);
    }

    @Override
    public long selectCount(String sql) {
        SqlSession session = MybatisProxy.getSession();
        SuperBaseMapper mapper = session.getMapper(SuperBaseMapper.class);
        // Uses the same suffix rule as select, but counts the rows and casts the result to Long.
        String count = SqlCodeBuilder.selectCount(tableName,sql);
        return (Long) mapper.selectOne(count);
    }
}
