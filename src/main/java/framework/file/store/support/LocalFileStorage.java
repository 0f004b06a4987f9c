/*
 * Writes a stream to a file under a base directory, which is the user's home directory when none
 * is given. The target directory is the base plus the rule's path and is created when missing. The
 * data is copied into a temporary file that is then renamed to the final name. The result is the
 * file's absolute path or, with returnAbsolutePath off, that path with the base directory text
 * removed.
 */
package framework.file.store.support;

import framework.core.io.FileHelper;
import framework.core.io.rules.FileNameRule;
import framework.core.io.rules.FilePathRule;
import framework.file.store.AbstractFileStorage;
import framework.file.store.FileStorage;
import framework.file.store.FileStoreException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.util.FileCopyUtils;
import org.springframework.util.StringUtils;

/**
 * 本地存储:<br>
 * ps:在*nix中,"/"(正斜杠)是绝对目录,在Windows中,绝对路径是"盘符:/",如"D:/",跟*nix不同<br>
 * 
 * 
 */
public class LocalFileStorage extends AbstractFileStorage {
	
	/**
	 * The base directory may or may not end with "/", because store adds one when it is missing.
	 */
	private String initDirectoryPath;
	
	/**
	 * Defaults to true, so callers get absolute paths unless they switch it off.
	 */
	private boolean returnAbsolutePath = true;
	
	private String tempFileExtension = FileStorage.DEFAULT_TMP_FILE_EXTENSION;
	
	/**
	 * 创建本地文件存储
	 * @param initDirectoryPath 如"E:/temp"
	 */
	public LocalFileStorage(String initDirectoryPath) {
		this.setInitDirectoryPath(initDirectoryPath);
	}

	/**
	 * 以系统默认用户路径作为存储目录
	 */
	public LocalFileStorage(){
		this(System.getProperty("user.home"));
	}
	
	/* 
	 * @see framework.file.store.FileStorage#store(java.io.InputStream, framework.core.io.rules.FilePathRule, framework.core.io.rules.FileNameRule, java.lang.String)
	 */
	public String store(InputStream source, FilePathRule filePathRule, FileNameRule fileNameRule, String extension) throws FileStoreException  {
		
		if(source == null){
			return null;
		}
		
		//如果path路径不以"/"结尾,那么加上"/"
		String initDirectoryPath = this.initDirectoryPath;
		// For example, "/data" becomes "/data/", so joining it with "a/b" gives "/data/a/b"
		// instead of "/dataa/b".
		if(StringUtils.hasText(initDirectoryPath) && !initDirectoryPath.endsWith("/")){
			initDirectoryPath = initDirectoryPath + "/";
		}
		
		//1.目标目录
		File destFileDirectory = new File(initDirectoryPath + filePathRule.getFilePath());
		
		//2.判断是否存在目录,如果不存在则创建
		if (!destFileDirectory.exists()) {
			// If the directory cannot be created, creating the file below throws an IOException,
			// which becomes a FileStoreException.
			destFileDirectory.mkdirs();
		}
		
		BufferedInputStream srcFileIn = null;
		BufferedOutputStream destFileOut = null;
		
		try {
			
			//3.生成文件名称
			String filePath = destFileDirectory.getAbsolutePath() + "/" + fileNameRule.fileName(null);
			// Without an extension, the temporary and final paths are the same, so no temporary
			// suffix is used and the rename targets the same file.
			String tempFilePath = filePath;
			
			if(StringUtils.hasText(extension)){
				filePath = filePath + "." + extension;
				// For directory /data/a/b, name x and extension txt, the data is written to
				// /data/a/b/x.tmp and renamed to /data/a/b/x.txt.
				tempFilePath = tempFilePath + "." + tempFileExtension;
			}
			
			//3.创建文件并写入文件输入流
			File tempDestFile = new File(tempFilePath);
			if(!tempDestFile.exists()){
				// If a file already exists at the temporary path, the FileOutputStream below
				// truncates and overwrites it.
				tempDestFile.createNewFile();
			}
			
			//获取文件流
			srcFileIn = new BufferedInputStream(source);
			destFileOut = new BufferedOutputStream(new FileOutputStream(tempDestFile));
			// FileCopyUtils.copy closes both streams itself; the closes in finally cover failures
			// that happen before the copy.
			FileCopyUtils.copy(srcFileIn, destFileOut);
			
			
			//完成后重命名完成
			File realFile = new File(filePath);
			tempDestFile.renameTo(realFile);
			
			//4.返回文件完整的物理地址
			if(this.returnAbsolutePath){
				return realFile.getAbsolutePath();
			}else{
				//此处返回,需要将路径去掉初始化目录(两者都以"/"分隔后比较)
				return StringUtils.replace(realFile.getAbsolutePath().replace(File.separatorChar, '/'),
						this.initDirectoryPath.replace(File.separatorChar, '/'), "");
			}
			
		} catch (IOException e) {
			throw new FileStoreException(e);
		}finally{
			//5.关闭相关文件流
			FileHelper.close(srcFileIn);
			FileHelper.close(destFileOut);
		}
		
	}

	/**
	 * @param initDirectoryPath the initDirectoryPath to set
	 */
	public LocalFileStorage setInitDirectoryPath(String initDirectoryPath) {
		this.initDirectoryPath = initDirectoryPath;
		// Returns this so that setter calls can be chained.
		return this;
	}

	/**
	 * @return the initDirectoryPath
	 */
	public String getInitDirectoryPath() {
		return initDirectoryPath;
	}

	/**
	 * 设置是否返回文件的绝对路径
	 * @param returnAbsolutePath the returnAbsolutePath to set
	 */
	public void setReturnAbsolutePath(boolean returnAbsolutePath) {
		this.returnAbsolutePath = returnAbsolutePath;
	}

	/**
	 * 设置临时文件扩展名
	 * @param tempFileExtension
	 */
	public void setTempFileExtension(String tempFileExtension) {
		// Any value is accepted here, including a blank one.
		this.tempFileExtension = tempFileExtension;
	}
	
}
