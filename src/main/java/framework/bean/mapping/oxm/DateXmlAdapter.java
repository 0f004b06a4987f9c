/*
 * A JAXB adapter that parses XML text into Date through DateUtils, using an optional list of
 * accepted formats. It writes Date back as text with DateUtils' default formatting.
 */
package framework.bean.mapping.oxm;

import framework.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.springframework.util.CollectionUtils;

/**
 * 针对日期类型和字符串转化时，采用自己的格式类处理，而不是JaxBDateFormt来处理
 */
public class DateXmlAdapter extends XmlAdapter<String, Date> {

    //
    //------------------------ 字段定义
    //
    /**
     * 日期格式列表
     */
    private Collection<String> formatStrings;

    //
    //------------------------ 实例化相关方法
    //
    /**
     * 初始化adapter
     */
    public DateXmlAdapter() {
    }

    /**
     * 初始化adapter，并指定日期格式
     *
     * @param formatStrings 日期格式列表
     */
    public DateXmlAdapter(Collection<String> formatStrings) {
        // The collection is copied into a new list, so later changes to the caller's collection
        // are not seen; a null or empty argument gives an empty list.
        this.formatStrings = new ArrayList<>();
        if (!CollectionUtils.isEmpty(formatStrings)) {
            this.formatStrings.addAll(formatStrings);
        }
    }

    //
    //---------------------- 对外提供服务
    //

    @Override
    public Date unmarshal(String ds) throws Exception {
        // With the no-argument constructor, formatStrings stays null and is passed on as null.
        return DateUtils.parseString(Date.class, ds, formatStrings);
    }

    @Override
    public String marshal(Date d) throws Exception {
        // Output does not use formatStrings, so a value parsed with a custom format is written in
        // the default one.
        return DateUtils.formatDate(d);
    }
}
