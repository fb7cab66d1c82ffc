/*
 * Builds dynamic proxies for mapper interfaces that extend BaseMapper<E>. Methods marked
 * @MybatisMe go to a BaseMapperExecute built from the entity's @Table name and @PrimaryKey field,
 * and every other method goes to the MyBatis mapper taken from the calling thread's session. init
 * must run before any proxy method is called, because getSession reads the static factory that
 * init stores. Sessions are opened with auto-commit and kept one per thread in a ThreadLocal.
 */
package net.cymedex.mybatis.plugin.proxy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import net.cymedex.mybatis.plugin.annotation.MybatisMe;
import net.cymedex.mybatis.plugin.annotation.PrimaryKey;
import net.cymedex.mybatis.plugin.annotation.Table;
import net.cymedex.mybatis.plugin.base.BaseMapper;
import net.cymedex.mybatis.plugin.base.BaseMapperExecute;
import net.cymedex.mybatis.plugin.base.SuperBaseMapper;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * 代理 BaseMapper 的子接口：@MybatisMe 方法交给 BaseMapperExecute，其余交给 MyBatis 自己的 mapper
 */
public class MybatisProxy implements InvocationHandler {

    /**
     * Set only by init; if init has not run, getSession throws NullPointerException on
     * openSession.
     */
    private static SqlSessionFactory sqlSessionFactory;
    //每个线程一个自动提交的 session
    private static final ThreadLocal<SqlSession> SESSION = new ThreadLocal<>();

    private final Class mapperInterface;
    private final BaseMapperExecute execute;

    private MybatisProxy(Class mapperInterface, BaseMapperExecute execute) {
        this.mapperInterface = mapperInterface;
        this.execute = execute;
    }

    public static void init(SqlSessionFactory factory) {
        sqlSessionFactory = factory;
        Configuration configuration = factory.getConfiguration();
        // MyBatis rejects adding a mapper type it already knows, so this check lets init run more
        // than once on the same factory.
        if (!configuration.hasMapper(SuperBaseMapper.class)) {
            configuration.addMapper(SuperBaseMapper.class);
        }
    }

    public static SqlSession getSession() {
        SqlSession session = SESSION.get();
        if (session == null) {
            // true requests auto-commit, so each statement is committed without an explicit commit
            // call.
            session = sqlSessionFactory.openSession(true);
            SESSION.set(session);
        }
        return session;
    }

    public static <T> T getMapper(Class<T> mapperInterface) {
        Class entityClass = null;
        // Only directly declared interfaces are scanned for BaseMapper<E> to take E (Person for
        // PersonMapper). If none matches, entityClass stays null and the next line throws
        // NullPointerException, as it also does when the entity lacks @Table.
        for (Type type : mapperInterface.getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseMapper.class) {
                entityClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        String tableName = ((Table) entityClass.getAnnotation(Table.class)).table_name();
        Field keyField = null;
        // Only fields declared on the entity class itself are scanned. With several @PrimaryKey
        // fields the last one wins, and with none keyField stays null.
        for (Field field : entityClass.getDeclaredFields()) {
            if (field.getAnnotation(PrimaryKey.class) != null) {
                keyField = field;
            }
        }
        BaseMapperExecute execute = new BaseMapperExecute(tableName, keyField, entityClass);
        return (T) Proxy.newProxyInstance(mapperInterface.getClassLoader(), new Class[]{mapperInterface},
                new MybatisProxy(mapperInterface, execute));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The MyBatis mapper is fetched on each call from the current thread's session, so a proxy
        // shared across threads uses each thread's own session.
        Object target = method.getAnnotation(MybatisMe.class) != null
                ? execute : getSession().getMapper(mapperInterface);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwrapping lets the caller see the exception the target threw, such as MyBatis's
            // PersistenceException, instead of InvocationTargetException.
            throw e.getCause();
        }
    }
}
