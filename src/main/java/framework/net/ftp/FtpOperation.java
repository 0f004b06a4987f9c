package framework.net.ftp;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link FtpOperation} 是进行Ftp相关操作的接口，其内部屏蔽了Ftp的底层实现，底层可以替换为任意的Ftp操作实现（例如Apache的实现）。
 * 提供此接口主要目的是屏蔽底层实现，简化Ftp操作，但是由于不同底层实现之间可能存在隐式差异，因此该接口不能完美的保证使用者在替换底层实现时不用进行代码更改，
 * 在实际使用中，针对替换底层实现需要进行实际的适配检查。<br>
 * 
 */
public interface FtpOperation {

	/**
	 * 连接Ftp服务器并进行登录，连接时如果出现异常，则抛出FtpOperationException，否则相关属性都已初始化<br>
	 * 如果已经连接上ftp服务器将不进行任何的操作
	 * 
	 * @throws FtpOperationException
	 */
	public void connect() throws FtpOperationException;

	/**
	 * 断开与Ftp服务器的连接并进行登出<br>
	 * 如果尚未连接ftp服务器，则方法直接返回
	 * 
	 * @throws FtpOperationException
	 */
	public void disconnect() throws FtpOperationException;

	/**
	 * 进入本地主动模式
	 * 
	 * @throws FtpOperationException
	 */
	public void enterLocalActiveMode() throws FtpOperationException;

	/**
	 * 进入本地被动模式
	 * 
	 * @throws FtpOperationException
	 */
	public void enterLocalPassiveMode() throws FtpOperationException;

	/**
	 * 进入ASCII传输模式
	 * 
	 * @throws FtpOperationException
	 */
	public boolean enterAsciiTransmissionMode() throws FtpOperationException;

	/**
	 * 进入二进制传输模式
	 * 
	 * @throws FtpOperationException
	 */
	public boolean enterBinaryTransmissionMode() throws FtpOperationException;

	/**
	 * 下载Ftp当前工作目录的指定文件 <br>
	 * 
	 * @param remoteFile
	 *            指定的要下载的远程文件
	 * @param localFile
	 *            下载文件的写出流，该方法并不负责关闭该流
	 * @return 下载是否成功，localFile为null时返回false
	 * @throws FtpOperationException
	 *             ftp操作期间出现IOException时，会包装为FtpOperationException向外抛出
	 */
	public boolean download(String remoteFile, OutputStream localFile) throws FtpOperationException;

	/**
	 * 下载Ftp当前工作目录的指定文件
	 * 
	 * @param remoteFile
	 *            指定的要下载的远程文件
	 * @param localFile
	 *            下载文件的写出文件对象，<b
	 *            >该方法会自动创建此文件，使用者不用自己手动先创建好该文件对象</b>
	 * @return 下载是否成功，localFile为null时返回false
	 * @throws FtpOperationException
	 *             ftp操作期间出现IOException时，会包装为FtpOperationException向外抛出
	 */
	public boolean download(String remoteFile, File localFile) throws FtpOperationException;

	/**
	 * 下载指定远程路径下的文件流
	 * <br>
	 * 
	 * @param remoteFile
	 * @return
	 * @throws FtpOperationException
	 */
	public InputStream download(String remoteFile) throws FtpOperationException;

	/**
	 * 下载Ftp当前工作目录的指定多个文件（或文件夹）到指定文件目录
	 * 
	 * @param localFileDirectory
	 *            下载文件保存的目录
	 * @param remoteFiles
	 *            指定的要下载的远程文件集合
	 * @return 本地目录不存在、未指定远程文件或当前工作目录为空时返回false，否则返回true
	 * @throws FtpOperationException
	 *             ftp操作期间出现IOException时，会包装为FtpOperationException向外抛出
	 */
	public boolean download(File localFileDirectory, String[] remoteFiles) throws FtpOperationException;

	/**
	 * 上传一个文件输入流到当前工作目录 <br>
	 * 
	 * @param remoteFileName
	 *            指定的要上传在ftp服务器上的文件名
	 * @param localFileInputStream
	 *            上传文件的写入流，该方法并不负责关闭该流
	 * @return 上传成功表示符
	 * @throws FtpOperationException
	 *             ftp操作期间出现IOException时，会包装为FtpOperationException向外抛出
	 */
	public boolean upload(String remoteFileName, InputStream localFileInputStream) throws FtpOperationException;

	/**
	 * 上传一个文件或者文件夹到Ftp服务器,不过滤任何文件或者文件夹<br>
	 * 
	 * @param localFile
	 * @return
	 * @throws FtpOperationException
	 * @see {@link FtpOperation#upload(File, FileFilter)}
	 */
	public boolean upload(File localFile) throws FtpOperationException;

	/**
	 * 上传一个文件或者文件夹到Ftp服务器
	 * <p>
	 * 此文件或者文件夹可以是一个资源文件或者文件夹，如果是一个一般文件直接使用{@link FtpOperation#upload(String,
	 * InputStream)}<br>
	 * 
	 * @param localFile
	 *            需要上传的本地文件或者文件夹引用
	 * @param fileFilter
	 *            自定义的文件过滤器，如果localFile为文件夹，会递归传递此参数
	 * @return 是否执行了上传
	 * @throws FtpOperationException
	 */
	public boolean upload(File localFile, FileFilter fileFilter) throws FtpOperationException;

	/**
	 * 上传多个文件到Ftp服务器并进行文件的过滤，可以是文件或者文件夹
	 * 
	 * @see {@link FtpOperation#upload(File, FileFilter)}
	 * @param localFiles
	 *            需要上传的本地文件或者文件夹引用集合
	 * @param fileFilter
	 *            自定义的文件过滤器，如果localFile为文件夹，会递归传递此参数
	 * @return localFiles为空时返回false，否则返回true
	 * @throws FtpOperationException
	 */
	public boolean upload(File[] localFiles, FileFilter fileFilter) throws FtpOperationException;

	/**
	 * 上传多个文件到Ftp服务器，可以是文件或者文件夹，不过滤任何文件或者文件夹<br>
	 * 
	 * @param localFiles
	 * @return
	 * @throws FtpOperationException
	 * @see {@link FtpOperation#upload(File[], FileFilter)}
	 */
	public boolean upload(File[] localFiles) throws FtpOperationException;

	/**
	 * 建立一个文件夹并切换到该文件夹
	 * 
	 * @return 创建是否成功
	 * @throws FtpOperationException
	 */
	public boolean makeDirectory(String directoryName) throws FtpOperationException;

	/**
	 * 根据一个规范化的文件夹路径创建一个文件夹，例如/path/path1/newPath
	 * 
	 * @param directoryPath
	 *            希望创建文件夹的规范化路径，使用/分隔文件夹
	 * @return 路径中没有任何文件夹时返回false，否则返回true
	 * @throws FtpOperationException
	 */
	public boolean makeDirectoryPath(String directoryPath) throws FtpOperationException;

	/**
	 * 建立一个文件夹
	 * 
	 * @param directoryName
	 *            文件夹的名称片段
	 * @param changeToNewDirectory
	 *            是否切换到新创建的文件夹
	 * @return 创建是否成功
	 * @throws FtpOperationException
	 */
	public boolean makeDirectory(String directoryName, boolean changeToNewDirectory) throws FtpOperationException;

	/**
	 * 根据一个规范化的文件夹路径创建一个文件夹，例如/path/path1/newPath
	 * 
	 * @param directoryPath
	 *            希望创建文件夹的规范化路径，使用/分隔文件夹
	 * @param changeToNewDirectoryPath
	 *            是否切换到新创建的文件夹路径的最后路径段
	 * @return
	 * @throws FtpOperationException
	 */
	public boolean makeDirectoryPath(String directoryPath, boolean changeToNewDirectoryPath)
			throws FtpOperationException;

	/**
	 * 删除指定名称的文件夹(包括子文件夹)
	 * 
	 * @param directoryName
	 * @return
	 * @throws FtpOperationException
	 */
	public boolean removeDirectory(String directoryName) throws FtpOperationException;

	/**
	 * 切换到上一级目录
	 * 
	 * @return
	 * @throws FtpOperationException
	 */
	public boolean changeToParentDirectory() throws FtpOperationException;

	/**
	 * 切换FTP当前工作目录到指定的路径
	 * 
	 * @param path
	 *            要切换到的路径
	 * @return 切换是否成功
	 * @throws FtpOperationException
	 */
	public boolean changeWorkingDirectory(String path) throws FtpOperationException;

	/**
	 * 打印当前工作文件夹
	 * 
	 * @return 当前工作文件夹表示
	 * @throws FtpOperationException
	 */
	public String workingDirectory() throws FtpOperationException;

	/**
	 * 更名文件或文件夹
	 * 
	 * @param from
	 *            源
	 * @param to
	 *            目标
	 * @return 是否成功
	 * @throws FtpOperationException
	 */
	public boolean rename(String from, String to) throws FtpOperationException;

	/**
	 * 删除指定文件成功后返回true，如果删除失败则返回false，如果需要删除一个文件夹的话需要使用{@link FtpOperation#removeDirectory(String)}<br>
	 * 
	 * @param fileName
	 *            需要删除的文件
	 * @return 是否删除成功
	 * @throws FtpOperationException
	 */
	public boolean deleteFile(String fileName) throws FtpOperationException;

	/**
	 * 列出当前工作目录的文件
	 * 
	 * @return
	 * @throws FtpOperationException
	 */
	public FtpFile[] listFiles() throws FtpOperationException;

	/**
	 * 展示给定文件夹的文件
	 * 
	 * @param pathname
	 *            需要获取的文件夹路径
	 * @return
	 * @throws FtpOperationException
	 */
	public FtpFile[] listFiles(String pathname) throws FtpOperationException;

	/**
	 * 列出当前工作目录的文件
	 * 
	 * @param ftpFileFilter
	 *            此过滤器将会在返回的列表中过滤不符合要求的ftpFile
	 * @return 经过滤器过滤的元素
	 * @throws FtpOperationException
	 */
	public FtpFile[] listFiles(FtpFileFilter ftpFileFilter) throws FtpOperationException;

	/**
	 * 展示给定文件夹的文件
	 * 
	 * @param pathname
	 *            需要获取的文件夹路径
	 * @param ftpFileFilter
	 *            此过滤器将会在返回的列表中过滤不符合要求的ftpFile
	 * @return 经过滤器过滤的元素
	 * @throws FtpOperationException
	 */
	public FtpFile[] listFiles(String pathname, FtpFileFilter ftpFileFilter) throws FtpOperationException;
}
