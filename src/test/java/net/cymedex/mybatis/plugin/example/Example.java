/*
 * Demonstration program that initialises the proxy, recreates example_person and calls each
 * BaseMapper operation once, plus the MyBatis-mapped findUserName, printing every result to
 * standard output. All calls run in order on one thread and its auto-commit session, so each step
 * sees the changes made by the steps before it.
 */
package net.cymedex.mybatis.plugin.example;

import java.util.Date;

import net.cymedex.mybatis.plugin.proxy.MybatisProxy;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * 示例：每个 BaseMapper 方法调用一次并打印结果
 */
public class Example {

    public static void main(String[] args) throws Exception {
        MybatisProxy.init(new SqlSessionFactoryBuilder().build(Resources.getResourceAsStream("mybatis-config.xml")));
        PersonMapper mapper = MybatisProxy.getMapper(PersonMapper.class);

        // DROP IF EXISTS lets the program run repeatedly against the same database.
        mapper.executeUpdate("DROP TABLE IF EXISTS example_person");
        System.out.println("create table: " + mapper.executeUpdate("CREATE TABLE example_person (id INT PRIMARY KEY, "
                + "user_name VARCHAR(50), balance DOUBLE, created_at DATETIME, active BOOLEAN)"));

        System.out.println("insert: " + mapper.insert(new Person(1, "Alice", 10.5, new Date(), true)));
        System.out.println("insert: " + mapper.insert(new Person(2, "Bob", 20.0, new Date(), false)));
        // Carol's null createdAt is left out of the INSERT.
        System.out.println("insert: " + mapper.insert(new Person(3, "Carol", 30.25, null, true)));
        System.out.println("getOne(1): " + mapper.getOne(1));
        System.out.println("all: " + mapper.all());
        System.out.println("allCount: " + mapper.allCount());
        System.out.println("select: " + mapper.select("WHERE balance > 15 ORDER BY id"));
        // active = 1 compares the BOOLEAN column numerically. After the three inserts it counts
        // Alice and Carol, giving 2.
        System.out.println("selectCount: " + mapper.selectCount("WHERE active = 1"));
        System.out.println("updateById: " + mapper.updateById(new Person(2, "Bobby", 25.0, new Date(), true)));
        System.out.println("getOne(2): " + mapper.getOne(2));
        System.out.println("executeQuery: " + mapper.executeQuery("SELECT id, user_name FROM example_person ORDER BY id", true));
        System.out.println("executeUpdate: " + mapper.executeUpdate("UPDATE example_person SET balance = balance + 1"));
        // Only userName is set, so this deletes the rows named Carol.
        System.out.println("delete: " + mapper.delete(new Person(null, "Carol", null, null, null)));
        System.out.println("deleteById(1): " + mapper.deleteById(1));
        // Row 2 is the only row left after deleting Carol and id 1, and its name was changed to
        // Bobby.
        System.out.println("findUserName(2): " + mapper.findUserName(2));
        System.out.println("all: " + mapper.all());
    }
}
