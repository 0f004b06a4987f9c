/*
 * Strategy that yields a path segment or directory string for storing files.
 */
package framework.core.io.rules;

/**
 * 该接口定义文件路径规则
 */
public interface FilePathRule {

    public String getFilePath();
}
