/*
 * Strategy giving the name to store a file under, from its original.
 */
package framework.core.io.rules;

/**
 * 文件名命名规则
 */
public interface FileNameRule {

    String fileName(String orginalFileName);
}
