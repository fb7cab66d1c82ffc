/*
 * Builds Java objects from maps by writing each non-static field declared on the target class with
 * the map value stored under that field's name, or under the name returned by
 * DataChangUtil.getHumpToUnderline when isHump is set. listMapToListBean repeats this for each map
 * in a list, keeping the list's order.
 */
package net.cymedex.mybatis.plugin.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapBeanUtil {

    public static <T> T mapToBean(Map map, Class<T> beanClass, boolean isHump) {
        try {
            // Any failure, such as a missing no-arg constructor, is thrown to the caller.
            T obj = beanClass.newInstance();
            // Only fields declared on beanClass itself are filled; inherited and static fields are skipped.
            Field[] declaredFields = beanClass.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                if (Modifier.isStatic(declaredField.getModifiers())) {
                    continue;
                }
                String keyName = declaredField.getName();
                if (isHump) {
                    keyName = DataChangUtil.getHumpToUnderline(keyName, true);
                }
                // A key absent from the map yields null from get, and that null still goes through
                // convert with the field's type.
                Object convert = DataChangUtil.convert(declaredField.getType(), map.get(keyName));
                // Needed so private fields can be written without a setter.
                declaredField.setAccessible(true);
                declaredField.set(obj, convert);
            }
            return obj;
        } catch (Exception e) {
            // Checked reflection exceptions are wrapped so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }


    public static <T> List<T> listMapToListBean(List<Map> mapList, Class<T> beanClass, boolean isHump) {
        // A null mapList throws NullPointerException at the loop, and the first map that fails
        // stops the whole list with no partial result.
        List<T> objects = new ArrayList<>();
        for (Map map : mapList) {
            objects.add(mapToBean(map, beanClass, isHump));
        }
        return objects;
    }

}
