/*
 * Builds lists of LabelValueBean entries for select-style choices, optionally led by a localized
 * prompt entry whose label comes from MessageUtils under the key "framework.core.list.select".
 * Every builder starts from a fresh LinkedList, so the caller owns the result and may change it.
 * The "has select" variants add the prompt before anything else, so it sits at index 0. Plain
 * strings become entries whose label and value are the same string, while arbitrary beans go
 * through a caller-supplied LabelValueBeanCreator.
 */
package framework.bean;

import framework.core.io.resource.MessageUtils;

import java.util.LinkedList;
import java.util.List;

import org.springframework.util.CollectionUtils;

public final class LabelValueBeanHelper {

    private LabelValueBeanHelper() {

    }



    /**
     * valueClass only fixes the generic type V; each call returns a new, empty, mutable
     * LinkedList.
     */
    public static <V> List<LabelValueBean<V>> emptyListWithoutSelect(Class<V> valueClass) {
        return new LinkedList<LabelValueBean<V>>();
    }

    /**
     * The prompt's value is selectValue, which may be null, so a caller can give the prompt a
     * sentinel value that is distinct from real entries.
     */
    public static <V> List<LabelValueBean<V>> emptyListHasSelect(Class<V> valueClass, V selectValue) {
        List<LabelValueBean<V>> list = emptyListWithoutSelect(valueClass);
        list.add(new LabelValueBean<V>(MessageUtils.getMessage("framework.core.list.select"), selectValue));
        return list;
    }

    public static <V> List<LabelValueBean<V>> emptyListHasSelect(Class<V> valueClass) {
        return emptyListHasSelect(valueClass, null);
    }

    public static List<LabelValueBean<String>> convertStringList(List<String> stringList, boolean hasSelect) {
        List<LabelValueBean<String>> list;
        if (hasSelect) {
            list = emptyListHasSelect(String.class);
        } else {
            list = emptyListWithoutSelect(String.class);
        }
        // A null or empty stringList yields only the prompt, or an empty list; for example
        // ["a","b"] with hasSelect gives [prompt→null, a→a, b→b].
        if (CollectionUtils.isEmpty(stringList)) {
            return list;
        }
        for (String string : stringList) {
            list.add(new LabelValueBean<String>(string, string));
        }
        return list;
    }

    /***
     * 添加默认 请选择
     */
    public static <V> List<LabelValueBean<V>> addSelectLabelValueBean(Class<V> valueClass,
            List<LabelValueBean<V>> labelValueBeanList) {
        // The result is always a new list with the prompt first and the given entries appended in
        // their order; the argument list itself is not modified.
        List<LabelValueBean<V>> list = emptyListHasSelect(valueClass);
        if (CollectionUtils.isEmpty(labelValueBeanList)) {
            return list;
        }
        list.addAll(labelValueBeanList);
        return list;
    }



    public static <V, T> List<LabelValueBean<V>> convertBeanList(Class<V> valueClass, List<T> beanList,
            boolean hasSelect, LabelValueBeanCreator<T, V> labelValueBeanCreator) {
        List<LabelValueBean<V>> list;
        if (hasSelect) {
            list = emptyListHasSelect(valueClass);
        } else {
            list = emptyListWithoutSelect(valueClass);
        }
        if (CollectionUtils.isEmpty(beanList)) {
            return list;
        }
        // The creator is called twice per bean, once for the label and once for the value, and
        // valueClass is passed on so that it can produce a V.
        for (T t : beanList) {
            list.add(new LabelValueBean<V>(labelValueBeanCreator.getLabel(t), labelValueBeanCreator.getValue(valueClass,
                    t)));
        }
        return list;
    }

    /**
     * Callback that turns one bean of type T into the label and value of a LabelValueBean.
     */
    public interface LabelValueBeanCreator<T, V> {
        String getLabel(T bean);

        V getValue(Class<V> valueClass, T bean);
    }
}
