package framework.file.store;

import framework.core.io.rules.FileNameRule;
import framework.core.io.rules.FilePathRule;

import java.io.File;
import java.io.InputStream;

/**
 * 文件存储<br>
 * 本地<br>
 * FTP
 * 
 */
public interface FileStorage {
	
	/**
	 * 默认临时文件扩展<br>
	 * 文件名在没有上传之前只有此扩展名,上传后就没有此后缀的文件<br>
	 */
	public static final String DEFAULT_TMP_FILE_EXTENSION = "tmp";
	
	/**
	 * 存储文件<br>
	 * 
	 * @param source
	 *            文件源
	 * @param filePathRule
	 *            基础路径
	 * @param fileNameRule
	 *            文件名生成规则
	 * @return 存储文件的新路径
	 */
	public String store(File source, FilePathRule filePathRule, FileNameRule fileNameRule) throws FileStoreException;
	
	/**
	 * 存储文件<br>
	 * 
	 * @param source
	 *            文件源
	 * @param filePathRule
	 *            基础路径
	 * @param fileNameRule
	 *            文件名生成规则
	 * @param extension
	 *            文件的扩展,注意:如果文件本身就有扩展名,这里的参数将作为目标文件的扩展名!并会覆盖源文件扩展
	 * @return 存储文件的新路径
	 */
	public String store(File source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension)
			throws FileStoreException;
	
	/**
	 * 存储文件<br>
	 * 
	 * @param source
	 *            文件源流
	 * @param filePathRule
	 *            基础路径
	 * @param fileNameRule
	 *            文件名生成规则
	 * @param extension
	 *            文件的扩展,注意:如果文件本身就有扩展名,这里的参数将作为目标文件的扩展名!并会覆盖源文件扩展
	 * @return 存储文件的新路径
	 */
	public String store(InputStream source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension)
			throws FileStoreException;
	
	/**
	 * 存储文件
	 * @param source 存储源
	 * @param filePathRule 路径规则
	 * @param fileNameRule 文件名规则
	 * @param extension 文件格式(不包含.), 如:txt,html
	 * @param encoding 编码
	 * @return
	 * @throws FileStoreException
	 */
	public String store(String source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension, String encoding)
			throws FileStoreException;
	
	/**
	 * 存储文件<br>
	 * 此方法的编码默认为UTF-8, 如需修改请调用{@link #store(String, FilePathRule, FileNameRule, String, String)}
	 * @param source 存储源
	 * @param filePathRule 路径规则
	 * @param fileNameRule 文件名规则
	 * @param extension 文件格式(不包含.), 如:txt,html
	 * @return
	 * @throws FileStoreException
	 */
	public String store(String source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension)
			throws FileStoreException;
}
