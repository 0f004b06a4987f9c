/*
 * Collects the names of fields declared with only the private modifier on a class and on each of
 * its superclasses, skipping excluded names. The result is an array ordered from the given class
 * up the hierarchy.
 */
package framework.core.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public abstract class ClassUtils extends org.springframework.util.ClassUtils {

    public static String[] getFieldNames(Class<?> cls, Set<String> excludeFieldNames) {
        List<String> getterMethodNameList = new ArrayList<String>();

        // The do-while reads the class, then each superclass, and stops before Object, so Object's
        // fields are read only when Object itself is passed in.
        do {
            Field[] fields = cls.getDeclaredFields();

            if (!org.springframework.util.ObjectUtils.isEmpty(fields)) {
                if (org.springframework.util.CollectionUtils.isEmpty(excludeFieldNames)) {
                    // A null or empty exclusion set becomes an empty one so contains can be called
                    // below.
                    excludeFieldNames = Collections.emptySet();
                }

                // Example: of private String a, private static int b and private final int c, only
                // a is kept, since static and final add bits to the modifier value.
                for (Field field : fields) {
                    String fieldName = field.getName();
                    int modifers = field.getModifiers();

                    // only fields whose sole modifier is private are collected
                    if (modifers == Modifier.PRIVATE && modifers != Modifier.STATIC && !excludeFieldNames.contains(fieldName)) {
                        getterMethodNameList.add(fieldName);
                    }
                }
            }

        } while ((cls = cls.getSuperclass()) != null && !Object.class.equals(cls));

        return getterMethodNameList.toArray(new String[getterMethodNameList.size()]);
    }

    public static String[] getFieldNames(Class<?> cls, String... excludeFieldNames) {
        if (org.springframework.util.ObjectUtils.isEmpty(excludeFieldNames)) {
            return getFieldNames(cls, Collections.EMPTY_SET);
        } else {
            return getFieldNames(cls, new HashSet(Arrays.asList(excludeFieldNames)));
        }
    }

}
