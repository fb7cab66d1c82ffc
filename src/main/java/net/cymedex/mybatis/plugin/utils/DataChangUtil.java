/*
 * Static helpers that translate between camelCase and underscore names and adapt JDBC values to
 * Java field types. getHumpToUnderline turns a field name into a column name. changMap and its
 * private inverse rename the keys of each row map, and convert narrows numbers and LocalDateTime
 * values to the target field type.
 */
package net.cymedex.mybatis.plugin.utils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataChangUtil {

    /**
     * 驼峰转下划线（isHump 为 false 时原样返回）
     */
    public static String getHumpToUnderline(String name, boolean isHump) {
        if (!isHump) {
            return name;
        }
        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray()) {
            // Example: userName gives user_name. A leading capital also gets an underscore, so
            // Name gives _name.
            if (Character.isUpperCase(c)) {
                builder.append('_').append(Character.toLowerCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * 每行 map 的键由下划线转为驼峰
     */
    public static List changMap(List list) {
        List result = new ArrayList();
        for (Object row : list) {
            // LinkedHashMap keeps the row's column order. If two keys convert to the same name,
            // the later value replaces the earlier one.
            Map map = new LinkedHashMap();
            for (Object entry : ((Map) row).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                map.put(getUnderlineToHump(e.getKey().toString()), e.getValue());
            }
            result.add(map);
        }
        return result;
    }

    private static String getUnderlineToHump(String name) {
        StringBuilder builder = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            // Each underscore is dropped and only raises the next character: user_name gives
            // userName, and a trailing underscore is simply lost.
            if (c == '_') {
                upper = true;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return builder.toString();
    }

    /**
     * 将数据库返回的值转换为字段类型
     */
    public static Object convert(Class type, Object value) {
        // Primitive type classes such as int.class never pass isInstance, so a boxed Integer meant
        // for an int field falls through to the number switch.
        if (value == null || type.isInstance(value)) {
            return value;
        }
        // Example: a BIGINT id read as Long 1 for an Integer field becomes Integer 1. A number
        // aimed at any type not listed below is returned unchanged.
        if (value instanceof Number) {
            Number number = (Number) value;
            switch (type.getName()) {
                case "int":
                case "java.lang.Integer":
                    return number.intValue();
                case "long":
                case "java.lang.Long":
                    return number.longValue();
                case "short":
                case "java.lang.Short":
                    return number.shortValue();
                case "float":
                case "java.lang.Float":
                    return number.floatValue();
                case "double":
                case "java.lang.Double":
                    return number.doubleValue();
            }
        }
        if (value instanceof LocalDateTime && type == Date.class) {
            // The LocalDateTime is interpreted in the JVM's default time zone to get the instant.
            return Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        }
        // Anything unmatched, such as a String for a Boolean field, is returned as is, and any
        // type mismatch surfaces wherever the value is used.
        return value;
    }
}
