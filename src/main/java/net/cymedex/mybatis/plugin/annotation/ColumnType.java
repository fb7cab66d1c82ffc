/*
 * Enumerates six common column data types as plain constants with no attached values.
 */
package net.cymedex.mybatis.plugin.annotation;

/**
 * 字段数据类型
 *
 */
public enum ColumnType {
    //常用的数据类型
    INT,
    BIGINT,
    DATETIME,
    DOUBLE,
    TEXT,
    BOOLEAN,
}
