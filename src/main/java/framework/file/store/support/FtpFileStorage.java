/*
 * Uploads a stream to an FTP server through an FtpOperation that is connected and disconnected on
 * every store call. After an optional change into the initial directory, it creates the rule's
 * path one segment at a time. It uploads under a temporary extension and then renames the file, so
 * the final name appears only once the upload has finished. The returned path is built from the
 * rule's path and the new name, without the initial directory.
 */
package framework.file.store.support;

import framework.core.io.rules.FileNameRule;
import framework.core.io.rules.FilePathRule;
import framework.core.utils.StringUtils;
import framework.file.store.AbstractFileStorage;
import framework.file.store.FileStorage;
import framework.file.store.FileStoreException;
import framework.net.ftp.FtpOperation;
import framework.net.ftp.FtpOperationException;

import java.io.InputStream;

/**
 * <p>
 * FTP文件存取
 * </p>
 * 注意:*nix和Windows系统对文件路径的分隔符定义不同,在使用{@link FtpFileStorage}时调用更改目录等方法需要特别注意
 */
public class FtpFileStorage extends AbstractFileStorage {
	
	/**
	 * One connection object shared by all calls on this instance; each store call opens it and
	 * closes it again.
	 */
	private FtpOperation ftpOperation;
	
	/** 默认初始化目录路径 **/
	private String initDirectoryPath;
	
	/**
	 * Suffix used while the upload is in progress; its setter keeps it from being blank.
	 */
	private String tempFileExtension = FileStorage.DEFAULT_TMP_FILE_EXTENSION;
	
	public FtpFileStorage(FtpOperation ftpOperation) {
		
		// With no initial directory, uploads start from whatever working directory the connection
		// opens in.
		this(ftpOperation, null);
	}
	
	public FtpFileStorage(FtpOperation ftpOperation, String initDirectoryPath) {

		this.ftpOperation = ftpOperation;
		this.initDirectoryPath = initDirectoryPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see framework.file.store.FileStorage#store(java.io.InputStream, framework.core.io.rules.FilePathRule,
	 * framework.core.io.rules.FileNameRule, java.lang.String)
	 */
	public String store(InputStream source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension) throws FileStoreException {

		if (source == null) {
			return null;
		}

		try {

			// 1.连接
			this.ftpOperation.connect();
			
			// 2.切换到默认目录
			if(StringUtils.hasText(initDirectoryPath)){
				this.ftpOperation.changeWorkingDirectory(initDirectoryPath);
			}

			// 3.判断是否存在路径,如果不存在则创建
			String filePath = filePathRule.getFilePath();
			String[] dirs = StringUtils.tokenizeToStringArray(filePath, "/");
			for (String dir : dirs) {
				// Segments are handled in order; a path of "img/a" gives makeDirectory for "img"
				// and then for "a".
				this.ftpOperation.makeDirectory(dir, true);
			}

			// 4.生成新文件名称, 以临时扩展名上传后再重命名
			String fileName = fileNameRule.fileName(null);
			// For name x with extension png, the file is uploaded as x.tmp, renamed to x.png, and
			// "img/a/x.png" is returned.
			String uploadFileName = fileName + "." + tempFileExtension;
			this.ftpOperation.upload(uploadFileName, source);
			
			String newFileName = fileName;
			// Without an extension, the file is renamed to the bare generated name.
			if(StringUtils.hasText(extension)){
				newFileName = newFileName + "." + extension;
			}
			
			this.ftpOperation.rename(uploadFileName, newFileName);

			// 5.返回文件在FTP服务器上的路径
			return String.format("%s/%s", filePath, newFileName);

		} catch (FtpOperationException e) {
			throw new FileStoreException(e);
		} finally {

			// 6.断开
			try {
				// Disconnect failures are swallowed, so they cannot replace the returned path or
				// the original exception.
				this.ftpOperation.disconnect();
			} catch (FtpOperationException e) {
			}
		}
	}
	
	/**
	 * 设置临时文件扩展名,默认"tmp"
	 * @param tempFileExtension
	 */
	public void setTempFileExtension(String tempFileExtension) {
		// Blank values are ignored, leaving the previous extension in place.
		if(StringUtils.hasText(tempFileExtension)){
			this.tempFileExtension = tempFileExtension;
		}
	}
	
	/**
	 * 设置初始化目录
	 * @param initDirectoryPath
	 */
	public void setInitDirectoryPath(String initDirectoryPath) {
		this.initDirectoryPath = initDirectoryPath;
	}
}
