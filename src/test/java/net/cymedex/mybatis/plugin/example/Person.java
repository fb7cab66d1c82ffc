/*
 * Entity for the example_person table. @Table supplies the table name, and @PrimaryKey marks id as
 * the key field handed to BaseMapperExecute. Fields use wrapper types so that null can stand for a
 * field that is not set, which insert and delete-by-example leave out.
 */
package net.cymedex.mybatis.plugin.example;

import java.io.Serializable;
import java.util.Date;

import net.cymedex.mybatis.plugin.annotation.PrimaryKey;
import net.cymedex.mybatis.plugin.annotation.Table;

@Table(table_name = "example_person")
public class Person implements Serializable {

    // A static constant is no column: insert, delete, updateById and the row mapping skip it.
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private Integer id;
    /**
     * With camel-case mapping on, this corresponds to column user_name; with it off, to a column
     * named userName.
     */
    private String userName;
    private Double balance;
    private Date createdAt;
    private Boolean active;

    public Person() {
    }

    public Person(Integer id, String userName, Double balance, Date createdAt, Boolean active) {
        this.id = id;
        this.userName = userName;
        this.balance = balance;
        this.createdAt = createdAt;
        this.active = active;
    }

    public Integer getId() { return id; }
    public String getUserName() { return userName; }
    public Double getBalance() { return balance; }
    public Date getCreatedAt() { return createdAt; }
    public Boolean getActive() { return active; }

    @Override
    public String toString() {
        return "Person{id=" + id + ", userName=" + userName + ", balance=" + balance
                + ", createdAt=" + createdAt + ", active=" + active + "}";
    }
}
