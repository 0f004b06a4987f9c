package framework.mail.spring;

import framework.core.utils.CollectionUtils;
import framework.core.utils.ObjectUtils;
import framework.core.utils.StringUtils;

import java.util.Collection;
import java.util.HashSet;

import org.springframework.mail.SimpleMailMessage;

/**
 * The Class SimpleMailMessageExtension. 邮件设置扩张类
 * <p>用于允许在xml设置邮件属性，而不用参数化集合赋值</p>
 */
public class SimpleMailMessageExtension extends SimpleMailMessage {

    /**
     * <code>serialVersionUID</code> - {@value}
     */
    private static final long serialVersionUID = 1722701387327603428L;
    
    /**
     * <code>delimiters</code> - Tos, Ccs 和 Bccs 属性的分隔符，默认值为 {@code ;} 和 {@code ,}
     * <p>使用{@link #setDelimiters(String)}设置分隔符</p>
     * @see #setTos(String)
     * @see #setCcs(String)
     * @see #setBccs(String)
     * @see #setDelimiters(String) 
     */
    private String delimiters = ";,";
    
    /**
     * Instantiates a new simple mail message extension.
     */
    public SimpleMailMessageExtension() {
        super();
    }
    
    /**
     * Instantiates a new simple mail message extension.
     *
     * @param original 拷贝的属性原型
     */
    public SimpleMailMessageExtension(SimpleMailMessage original) {
        super(original);
    }
    
    /**
     * 设置接受者地址
     *
     * @param tos 接受者地址
     * @see #setDelimiters(String)
     */
    public void setTos(String tos) {
        // This merges into the existing To list instead of replacing it, so repeated calls
        // accumulate addresses and duplicates are dropped.
        setTo(mergeStringArray(tos, getTo()));
    }
    
    /**
     * Sets the 抄送者地址
     *
     * @param ccs 抄送者地址
     * @see #setDelimiters(String)
     */
    public void setCcs(String ccs) {
        // Cc follows the same merge rule as setTos.
        setCc(mergeStringArray(ccs, getCc()));
    }
    
    /**
     * Sets the 密送者地址
     *
     * @param bccs 密送者地址
     * @see #setDelimiters(String)
     */
    public void setBccs(String bccs) {
        // Bcc follows the same merge rule as setTos.
        setBcc(mergeStringArray(bccs, getBcc()));
    }
    
    /**
     * 合并有指定分隔符组成的单个字符串和数组，并且过滤重复值
     * 
     * @param value 有指定分隔符组成的单个字符串
     * @param values 一个字符数组
     * @return 合并后的字符串集合
     */
    private String[] mergeStringArray(String value, String[] values) {
        // Every character of delimiters is a separator. With the default ";,", "a@x;b@x,c@x"
        // yields three addresses.
        Collection<String> tokens = StringUtils.tokenizeToSet(value, this.delimiters);
        
        // 没有设置Set到value
        if(CollectionUtils.isEmpty(tokens)) {
            // When value yields no tokens, the current array is returned unchanged, so these
            // setters cannot clear a list.
            return values;
        }
        
        // values为空的情况，直接转化tokens为数组
        if (ObjectUtils.isEmpty(values)) {
            // A set was used for tokens, so duplicates inside value are already gone here.
            return tokens.toArray(new String[tokens.size()]);
        } 

        // values不为空并且tokens有数据，根据tokens集合大小 + values大小的原则设置大小的新集合
        Collection<String> mergeTokens = new HashSet<String>(tokens.size() + values.length);

        // 合并两个集合
        mergeTokens.addAll(tokens);
        CollectionUtils.mergeArrayIntoCollection(values, mergeTokens);

        // 返回过滤过重复值得合并集合数据
        return mergeTokens.toArray(new String[mergeTokens.size()]);
    }

    /**
     * Sets the 指定有指定分隔符组成的单个字符串和数组的分隔字符.
     *
     * @param delimiters Tos, Ccs 和 Bccs 属性的分隔符，默认值为 {@code ;} 和 {@code ,}
     * @see #setTos(String)
     * @see #setCcs(String)
     * @see #setBccs(String)
     */
    public void setDelimiters(String delimiters) {
        // This only affects setTos/setCcs/setBccs calls made after it, so set it before them in
        // configuration.
        this.delimiters = delimiters;
    }
    
}
