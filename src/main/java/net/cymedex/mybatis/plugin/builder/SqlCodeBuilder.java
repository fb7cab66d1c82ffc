/*
 * Builds complete SQL statements as strings, with backtick-quoted identifiers, from a table name
 * plus either an entity object read by reflection or a key value. Values are written inline.
 * Numbers and booleans use their toString, strings go in single quotes after escapeString, and
 * java.util.Date becomes a quoted yyyy-MM-dd HH:mm:ss timestamp; any other field type is rejected.
 * Column names come from DataChangUtil.getHumpToUnderline with the caller's isHump flag. The only
 * state the methods share is the per-thread date formatter.
 */
package net.cymedex.mybatis.plugin.builder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.cymedex.mybatis.plugin.annotation.PrimaryKey;
import net.cymedex.mybatis.plugin.utils.DataChangUtil;

public class SqlCodeBuilder {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance; the pattern renders to the second in 24-hour time.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    /**
     * 转义字符串字面量中的反斜杠和单引号
     */
    private static String escapeString(Object value) {
        // Backslashes are doubled, then single quotes are doubled, so it's a\b becomes it''s a\\b;
        // callers add the surrounding quotes, and value must be non-null.
        return value.toString().replace("\\", "\\\\").replace("'", "''");
    }


    /**
     * 通过  对象 和 表名 拼接出对应的插入sql
     *
     * @param tableName 表名
     * @param object    对象
     * @return 返回插入执行的 sql
     */
    public static String insert(String tableName, Object object, boolean isHump) {
        // The column list and the value list are filled in the same loop, so the nth column always
        // pairs with the nth value, in getDeclaredFields order. Example: String name = "x",
        // Integer age = 3 and all other fields null give INSERT INTO user (`name`, `age`), a
        // newline, VALUES, a newline, then ('x', 3); with the names mapped unchanged.
        try {
            //SQL代码
            StringBuilder stringBuilder = new StringBuilder();
            // The table name here is written without backticks, unlike in the other statements.
            stringBuilder.append("INSERT INTO ").append(tableName).append(" ");
            StringBuilder fieldBuilder = new StringBuilder("(");
            StringBuilder valueBuilder = new StringBuilder("(");
            Field[] declaredFields = object.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                try {
                    String name = DataChangUtil.getHumpToUnderline(field.getName(), isHump);
                    field.setAccessible(true);
                    // Null fields and static fields are left out entirely, so the database fills
                    // those columns by its own rules.
                    Object invoke = field.get(object);
                    //不为空且非静态字段才插入值
                    if (invoke != null && !Modifier.isStatic(field.getModifiers())) {
                        //拼接字段名
                        fieldBuilder.append("`").append(name + "`, ");
                        //拼接值
                        switch (field.getType().getName()) {
                            case "int":
                            case "java.lang.Integer":
                            case "double":
                            case "java.lang.Double":
                            case "long":
                            case "java.lang.Long":
                            case "short":
                            case "java.lang.Short":
                            case "float":
                            case "java.lang.Float":
                            case "boolean":
                            case "java.lang.Boolean":
                                // Numbers and booleans are written bare, so a boolean becomes the
                                // literal true or false.
                                valueBuilder.append(invoke.toString() + ", ");
                                break;
                            case "java.lang.String":
                                valueBuilder.append("'" + escapeString(invoke) + "', ");
                                break;
                            case "java.util.Date":
                                if (invoke instanceof Date) {
                                    // Dates are formatted with this thread's formatter and quoted.
                                    valueBuilder.append("'" + DATE_TIME_FORMAT.get().format((Date) invoke) + "', ");
                                } else {
                                    throw new Exception(name + "字段 java 时间格式错误，请使用 java.util.Date()");
                                }
                                break;
                            default:
                                // This Exception is not an IllegalAccessException, so it passes
                                // the inner catch and reaches the outer one; the whole insert then
                                // returns null rather than dropping that column.
                                throw new Exception(name + "字段 不支持的数据类型");
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is only reported and skipped, and the loop goes
                    // on to the next field.
                    e.printStackTrace();
                }
            }

            // Each builder ends with the ", " of its last entry; cutting two characters removes it
            // before the closing parenthesis.
            stringBuilder.append(fieldBuilder.toString(), 0, fieldBuilder.length() - 2)
                    .append(")\n")
                    .append("VALUES\n")
                    .append(valueBuilder.toString(), 0, valueBuilder.length() - 2)
                    .append(");");
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String findAll(String tableName) {
        // For example, "user" gives select * from `user`;.
        return "select * from `" + tableName + "`;";
    }

    public static String allCount(String tableName) {
        // count(0) counts every row, the same as count(*).
        return "select count(0) from `" + tableName + "`;";
    }

    /**
     * The key is formatted by the declared type of declaredField, not by the runtime type of
     * object, so a Long id field with key 7 gives select * from `t` WHERE `id`=7;. boolean key
     * types fall to the default branch and are rejected. Every failure is rethrown wrapped in
     * RuntimeException, while insert returns null instead.
     */
    public static String findById(String tableName, Field declaredField, Object object, boolean isHump) {

        String primaryKeyName = null;
        try {
            String name = DataChangUtil.getHumpToUnderline(declaredField.getName(), isHump);
            switch (declaredField.getType().getName()) {
                case "int":
                case "java.lang.Integer":
                case "double":
                case "java.lang.Double":
                case "long":
                case "java.lang.Long":
                case "short":
                case "java.lang.Short":
                case "float":
                case "java.lang.Float":
                    primaryKeyName = "`" + name + "`=" + object.toString();
                    break;
                case "java.lang.String":
                    primaryKeyName = "`" + name + "`='" + escapeString(object) + "'";
                    break;
                // For a Date key field, the key passed in must itself be a java.util.Date,
                // otherwise an exception is thrown.
                case "java.util.Date":
                    if (object instanceof Date) {
                        primaryKeyName = "`" + name + "`='" + DATE_TIME_FORMAT.get().format((Date) object) + "'";
                    } else {
                        throw new Exception(name + "字段 java 时间格式错误，请使用 java.util.Date()");
                    }
                    break;
                default:
                    throw new Exception(name + "字段 不支持的数据类型");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return "select * from `" + tableName + "` WHERE "+primaryKeyName+";";
    }

    /**
     * Uses the same key formatting and failure rules as findById; only the statement prefix
     * differs.
     */
    public static String deleteById(String tableName, Field declaredField, Object object, boolean isHump) {

        String primaryKeyName = null;
        try {
            String name = DataChangUtil.getHumpToUnderline(declaredField.getName(), isHump);
            switch (declaredField.getType().getName()) {
                case "int":
                case "java.lang.Integer":
                case "double":
                case "java.lang.Double":
                case "long":
                case "java.lang.Long":
                case "short":
                case "java.lang.Short":
                case "float":
                case "java.lang.Float":
                    primaryKeyName = "`" + name + "`=" + object.toString();
                    break;
                case "java.lang.String":
                    primaryKeyName = "`" + name + "`='" + escapeString(object) + "'";
                    break;
                case "java.util.Date":
                    if (object instanceof Date) {
                        primaryKeyName = "`" + name + "`='" + DATE_TIME_FORMAT.get().format((Date) object) + "'";
                    } else {
                        throw new Exception(name + "字段 java 时间格式错误，请使用 java.util.Date()");
                    }
                    break;
                default:
                    throw new Exception(name + "字段 不支持的数据类型");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return "DELETE FROM  `" + tableName + "` WHERE "+primaryKeyName+";";
    }

    /**
     * delete 语句（以非空字段为条件）
     *
     * @param tableName 表名
     * @param object    对象
     * @return 返回删除执行的 sql
     */
    public static String delete(String tableName, Object object, boolean isHump) {
        // Builds one equality condition per non-null instance field, joined with AND. For example,
        // Integer age = 3 and Boolean active = true give DELETE FROM `t` WHERE `age`=3 AND
        // `active`=1 ;.
        try {
            //SQL代码
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder valueBuilder = new StringBuilder();
            Field[] declaredFields = object.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                try {
                    field.setAccessible(true);
                    String name = DataChangUtil.getHumpToUnderline(field.getName(), isHump);
                    Object invoke = field.get(object);
                    if (invoke != null && !Modifier.isStatic(field.getModifiers())) {
                        //拼接值
                        switch (field.getType().getName()) {
                            case "int":
                            case "java.lang.Integer":
                            case "double":
                            case "java.lang.Double":
                            case "long":
                            case "java.lang.Long":
                            case "short":
                            case "java.lang.Short":
                            case "float":
                            case "java.lang.Float":
                            case "boolean":
                            case "java.lang.Boolean":
                                //转换真假
                                if (invoke.toString().equals("true")) {
                                    // Booleans become 1 and 0 here, whereas insert and update
                                    // write true and false; numbers never equal these strings and
                                    // take the last branch.
                                    valueBuilder.append("`").append( name + "`=1 AND ");
                                } else if (invoke.toString().equals("false")) {
                                    valueBuilder.append("`").append(name + "`=0 AND ");
                                }else {
                                    valueBuilder.append("`").append(name + "`=" + invoke.toString() + " AND ");
                                }
                                break;
                            case "java.lang.String":
                                valueBuilder.append("`").append(name + "`='" + escapeString(invoke) + "' AND ");
                                break;
                            case "java.util.Date":
                                if (invoke instanceof Date) {
                                    valueBuilder.append("`").append(name + "`='" + DATE_TIME_FORMAT.get().format((Date) invoke) + "' AND ");
                                } else {
                                    throw new Exception(field.getName() + "字段 java 时间格式错误，请使用 java.util.Date()");
                                }
                                break;
                            default:
                                // As in insert, these exceptions pass the inner catch, so delete
                                // returns null.
                                throw new Exception(field.getName() + "字段 不支持的数据类型");
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Each condition ends with " AND "; cutting four characters removes AND and its
            // trailing space, which leaves one space before the semicolon.
            stringBuilder.append("DELETE FROM `").append(tableName).append("` WHERE ")
                    .append(valueBuilder.toString(), 0, valueBuilder.length() - 4).append(";");
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes two passes over the declared fields. The first finds the field marked PrimaryKey and
     * builds the WHERE condition from its current value; if several fields are marked, the last
     * one read wins. The second pass writes every instance field into SET, the key column
     * included.
     */
    public static String update(String tableName, Object object, boolean isHump) {
        try {
            String primaryKeyName = null;
            Field[] declaredFields = object.getClass().getDeclaredFields();
            for (Field declaredField : declaredFields) {
                PrimaryKey annotation = declaredField.getAnnotation(PrimaryKey.class);
                if (annotation!=null){
                    String name = DataChangUtil.getHumpToUnderline(declaredField.getName(),isHump);
                    declaredField.setAccessible(true);
                    Object invoke = declaredField.get(object);
                    switch (declaredField.getType().getName()) {
                        case "int":
                        case "java.lang.Integer":
                        case "double":
                        case "java.lang.Double":
                        case "long":
                        case "java.lang.Long":
                        case "short":
                        case "java.lang.Short":
                        case "float":
                        case "java.lang.Float":
                            primaryKeyName = "`" + name + "`=" + invoke.toString();
                            break;
                        case "java.lang.String":
                            primaryKeyName = "`" + name + "`='" + escapeString(invoke)+"'";
                            break;
                        case "java.util.Date":
                            if (invoke instanceof Date) {
                                primaryKeyName = "`" + name + "`='"+DATE_TIME_FORMAT.get().format((Date)invoke)+"'";
                            }else {
                                throw new Exception(name + "字段 java 时间格式错误，请使用 java.util.Date()");
                            }
                            break;
                        default:
                            throw new Exception(name + "字段 不支持的数据类型");
                    }
                }
            }
            // Without a PrimaryKey field the exception is reported by the outer catch, and the
            // method returns null instead of building an UPDATE with no WHERE clause.
            if (primaryKeyName==null){
                throw new Exception("该表不存在主键字段，无法使用该方法更新");
            }else {
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder setBuilder = new StringBuilder();
                for (Field field : declaredFields) {
                    // Static fields are not columns and are skipped.
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    //拼接字段名
                    String name = DataChangUtil.getHumpToUnderline(field.getName(), isHump);
                    field.setAccessible(true);
                    Object invoke = field.get(object);
                    // Errors are caught per field: a column whose value cannot be written, such as
                    // one of an unsupported type, is reported and left out of SET, and the
                    // statement is still built from the other columns.
                    try {
                        //拼接值
                        switch (field.getType().getName()) {
                            case "int":
                            case "java.lang.Integer":
                            case "double":
                            case "java.lang.Double":
                            case "long":
                            case "java.lang.Long":
                            case "short":
                            case "java.lang.Short":
                            case "float":
                            case "java.lang.Float":
                            case "boolean":
                            case "java.lang.Boolean":
                                //转换真假
                            if (invoke.toString().equals("true")){
                                // Booleans are written as true and false here, not as 1 and 0 as
                                // in delete.
                                setBuilder.append("`"+ name + "`=true , ");
                            }else  if (invoke.toString().equals("false")){
                                setBuilder.append("`"+ name + "`=false , ");
                            }else {
                                setBuilder.append("`"+ name + "`="+ invoke.toString() + " , ");
                            }
                                break;
                            case "java.lang.String":
                                setBuilder.append("`"+ name + "`='"+ escapeString(invoke) + "' , ");
                                break;
                            case "java.util.Date":
                               if (invoke instanceof Date){
                                   setBuilder.append("`"+ name + "`='"+ DATE_TIME_FORMAT.get().format((Date)invoke) + "' , ");
                               }else {
                                   throw new Exception(name + "字段 java 时间格式错误，请使用 java.util.Date()");
                               }
                                break;
                            default:
                                throw new Exception(field.getName() + "字段 不支持的数据类型");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Each SET entry ends with " , ", three characters cut here. For example, id = 5
                // marked PrimaryKey and name = "x" give UPDATE `t` SET `id`=5 , `name`='x' WHERE
                // `id`=5; with the names mapped unchanged.
                stringBuilder.append("UPDATE `").append(tableName).append("` SET ")
                        .append(setBuilder.toString(), 0, setBuilder.length() - 3)
                        .append(" WHERE ")
                        .append(primaryKeyName)
                        .append(";");
                return stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String select(String tableName, String sql) {

        // The sql text is inserted verbatim after the quoted table name; an empty string gives
        // select * from `t` ;.
        return "select * from `" + tableName + "` "+sql+";";
    }

    public static String selectCount(String tableName, String sql) {
        // Mirrors select but returns the row count, so the same suffix gives the total that
        // matches that query.
        return "select count(0) from `" + tableName + "` "+sql+";";
    }
}
