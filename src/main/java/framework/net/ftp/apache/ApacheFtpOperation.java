/*
 * Implements FtpOperation on Apache Commons Net, holding one FTPClient that connect builds from a
 * Properties configuration and disconnect discards. Most operations act on that client and on the
 * server's current working directory. The directory helpers and the recursive upload and download
 * walks therefore change that directory as they go, ending either inside the new directory or back
 * where they began. In most methods IOExceptions are wrapped in FtpOperationException. Local
 * download targets are checked to stay inside the chosen local directory.
 */
package framework.net.ftp.apache;

import framework.core.Constants;
import framework.core.io.AllFileFilter;
import framework.core.utils.NumberUtils;
import framework.core.utils.ObjectUtils;
import framework.core.utils.StringUtils;
import framework.net.ftp.FtpFile;
import framework.net.ftp.FtpFileFilter;
import framework.net.ftp.FtpFileFilters;
import framework.net.ftp.FtpOperation;
import framework.net.ftp.FtpOperationConstants;
import framework.net.ftp.FtpOperationException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPSClient;
import org.springframework.util.Assert;

/**
 * 对Apache Commons Net FTP的一个简单封装类<br>
 */
public class ApacheFtpOperation implements FtpOperation {

	/**
	 * Null until connect and again after disconnect; the FTP operations dereference it, so connect
	 * must have run first.
	 */
	private FTPClient ftpClient;

	/**
	 * Connection settings keyed by FtpOperationConstants; read again on each connect, so changes
	 * to this Properties object apply from the next connect.
	 */
	private Properties ftpConfig;

	/**
	 * Transfer type applied right after login; only ASCII_FILE_TYPE and BINARY_FILE_TYPE select a
	 * mode, any other value sends no TYPE command.
	 */
	private int fileType = FTPClient.ASCII_FILE_TYPE;

	/**
	 * 控制流的编码
	 */
	private String controlEncoding;

	/**
	 * Keeps the given Properties as is; nothing is checked until createFTPClient runs inside
	 * connect.
	 */
	public ApacheFtpOperation(Properties ftpConfig) {
		this.ftpConfig = ftpConfig;
	}

	/**
	 * Chooses the client class from the configuration. need_ssl gives an FTPSClient in explicit
	 * mode (the false argument), using the named SSL protocol when one is set. Otherwise
	 * need_proxy gives an FTPHTTPClient through the configured proxy, and otherwise a plain
	 * FTPClient is created. A subclass can override this to supply another client.
	 */
	protected FTPClient createFTPClient() {
		// Spring's Assert.notEmpty throws IllegalArgumentException when the Properties is null or
		// has no entries.
		Assert.notEmpty(ftpConfig);

		FTPClient ftpClient = null;
		if (Boolean.TRUE.toString().equalsIgnoreCase(
				ftpConfig.getProperty(FtpOperationConstants.KEY_NEED_SSL))) {
			String sslProtocol = ftpConfig
					.getProperty(FtpOperationConstants.KEY_SSL_PROTOCOL);
			if (StringUtils.isEmpty(sslProtocol))
				ftpClient = new FTPSClient(false);
			else
				ftpClient = new FTPSClient(sslProtocol, false);
		} else if (Boolean.TRUE.toString().equalsIgnoreCase(
				ftpConfig
						.getProperty(FtpOperationConstants.KEY_NEED_PROXY))) {
			ftpClient = new FTPHTTPClient(
					ftpConfig
							.getProperty(FtpOperationConstants.KEY_PROXY_HOST),
					NumberUtils.toInteger(ftpConfig
							.getProperty(FtpOperationConstants.KEY_PROXY_PORT)),
					ftpConfig.getProperty(FtpOperationConstants.KEY_PROXY_USER_NAME),
					ftpConfig.getProperty(FtpOperationConstants.KEY_PROXY_PASSWORD));
		} else {
			ftpClient = new FTPClient();
		}
		return ftpClient;
	}

	@Override
	public void connect() throws FtpOperationException {
		// A client that is still connected keeps its session; one that has lost its connection is
		// replaced by a fresh client below.
		if (ftpClient != null && ftpClient.isConnected())
			return;
		ftpClient = createFTPClient();
		// Set before connect: the control channel's charset is fixed when the connection opens.
		if (controlEncoding != null) {
			ftpClient.setControlEncoding(controlEncoding);
		}
		try {
			// The host comes from the hostname key; without a port key FTPClient.DEFAULT_PORT is
			// used.
			ftpClient
					.connect(ftpConfig.getProperty(FtpOperationConstants.KEY_HOST_NAME),
							NumberUtils.toInteger(
									ftpConfig.getProperty(FtpOperationConstants.KEY_PORT),
									FTPClient.DEFAULT_PORT));
		} catch (Throwable e) {
			// Any failure, not only IOException, is wrapped; ftpClient stays set but unconnected,
			// so the next connect builds a new client.
			throw new FtpOperationException("Ftp connect error.", e);
		}
		boolean loggedIn;
		try {
			String account = ftpConfig.getProperty(FtpOperationConstants.KEY_ACCOUNT);
			// The account overload of login is used only when an account is configured.
			if (StringUtils.isEmpty(account)) {
				loggedIn = ftpClient.login(ftpConfig.getProperty(FtpOperationConstants.KEY_USER_NAME),
						ftpConfig.getProperty(FtpOperationConstants.KEY_PASSWORD));
			} else {
				loggedIn = ftpClient.login(ftpConfig.getProperty(FtpOperationConstants.KEY_USER_NAME),
						ftpConfig.getProperty(FtpOperationConstants.KEY_PASSWORD),
						account);
			}
		} catch (Throwable e) {
			// disconnect logs out, closes the socket and clears ftpClient before the failure is
			// rethrown.
			disconnect();
			throw new FtpOperationException("Ftp login error.", e);
		}
		// A login that returns false, or a server that drops the connection, also ends in
		// disconnect and an exception naming host and user.
		if (!loggedIn || !ftpClient.isConnected()) {
			disconnect();
			throw new FtpOperationException("Connect to ftp server["
					+ ftpConfig.getProperty(FtpOperationConstants.KEY_HOST_NAME)
					+ "] of user["
					+ ftpConfig.getProperty(FtpOperationConstants.KEY_USER_NAME)
					+ "] failed.");
		}

		// Puts the new session into the configured transfer type.
		if (fileType == FTPClient.ASCII_FILE_TYPE)
			enterAsciiTransmissionMode();
		else if (fileType == FTPClient.BINARY_FILE_TYPE)
			enterBinaryTransmissionMode();

		String initPath = ftpConfig.getProperty(FtpOperationConstants.KEY_INIT_WORK_DIRECTORY);
		if (StringUtils.hasText(initPath)) {
			// A false result from this change does not stop connect from returning normally.
			changeWorkingDirectory(initPath);
		}
	}

	@Override
	public void disconnect() throws FtpOperationException {
		// Nothing to do when connect never ran or disconnect has already cleared the client.
		if (ftpClient == null)
			return;
		try {
			// Logout errors are ignored so that the socket is still closed below.
			ftpClient.logout();
		} catch (IOException e) {
		}
		try {
			if (ftpClient.isConnected())
				ftpClient.disconnect();
		} catch (IOException e) {
		}
		// Clearing the field makes the next connect create a new client and reapply encoding,
		// transfer type and initial directory.
		ftpClient = null;
	}

	/**
	 * Only read inside connect, so calling this on a live session affects the next connection
	 * only.
	 */
	public void setControlEncoding(String controlEncoding) {
		this.controlEncoding = controlEncoding;
	}

	@Override
	public void enterLocalActiveMode() throws FtpOperationException {
		// Changes only the client's local data-connection mode; no command is sent to the server.
		ftpClient.enterLocalActiveMode();
	}

	@Override
	public void enterLocalPassiveMode() throws FtpOperationException {
		ftpClient.enterLocalPassiveMode();
	}

	@Override
	public boolean enterAsciiTransmissionMode() throws FtpOperationException {
		try {
			// Returns whether the server accepted TYPE. The fileType field is left unchanged, so a
			// later reconnect returns to that field's value.
			return ftpClient.setFileType(FTPClient.ASCII_FILE_TYPE);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean enterBinaryTransmissionMode() throws FtpOperationException {
		try {
			return ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	/**
	 * Only stored; it takes effect at the next connect, while the enter…TransmissionMode methods
	 * switch the current session.
	 */
	public void setFileType(int fileType) throws FtpOperationException {
		this.fileType = fileType;
	}

	@Override
	public boolean download(String remoteFile, OutputStream localFile) throws FtpOperationException {
		if (localFile == null)
			return false;
		try {
			// The result is retrieveFile's success flag, so a refused transfer gives false rather
			// than an exception.
			return ftpClient.retrieveFile(remoteFile, localFile);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean download(String remoteFile, File localFile) throws FtpOperationException {
		if (localFile == null)
			return false;
		try {
			if (!localFile.exists()) {
				// createNewFile needs the parent directory to exist; otherwise its IOException is
				// wrapped with the file's absolute path.
				localFile.createNewFile();
			}
		} catch (IOException e) {
			throw new FtpOperationException("Create file["
					+ localFile.getAbsolutePath() + "] error.", e);
		}

		BufferedOutputStream localFileOut = null;
		try {
			// Opening the file truncates any existing content before the transfer starts.
			localFileOut = new BufferedOutputStream(new FileOutputStream(
					localFile));
			return download(remoteFile, localFileOut);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		} finally {
			if (localFileOut != null) {
				try {
					// Closing flushes the buffer; an error here is swallowed and does not change
					// the returned result.
					localFileOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public InputStream download(String remoteFile) throws FtpOperationException {
		try {
			InputStream in = ftpClient.retrieveFileStream(remoteFile);
			if (in == null) {
				// A null stream means the server would not open the transfer; its last reply text
				// goes into the message.
				throw new FtpOperationException("Ftp download [" + remoteFile + "] error: " + ftpClient.getReplyString());
			}
			// The transfer is completed when the caller closes the stream, after reading it.
			return new FilterInputStream(in) {
				@Override
				public void close() throws IOException {
					super.close();
					// completePendingCommand reads the server's final reply for the transfer;
					// other commands on this client must wait until the caller has closed the
					// stream.
					ftpClient.completePendingCommand();
				}
			};
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean download(File localDirectory, String[] remoteFiles) throws FtpOperationException {
		// Requires an existing local directory and at least one requested name; otherwise returns
		// false without contacting the server.
		if (localDirectory == null
				|| !localDirectory.exists()
				|| ObjectUtils.isEmpty(remoteFiles))
			return false;

		// Only entries of the current working directory whose names appear in remoteFiles are
		// fetched, and requested names that are not listed are skipped. The true result does not
		// say whether each transfer succeeded.
		FtpFile[] ftpFiles = listFiles();
		if (ObjectUtils.isEmpty(ftpFiles))
			return false;
		for (FtpFile ftpFile : ftpFiles) {
			if (ObjectUtils.containsElement(remoteFiles, ftpFile.getName())) {
				if (ftpFile.isDirectory()) {
					doDownload(localDirectory, ftpFile.getName());
				} else {
					// A name that would resolve outside localDirectory yields null and that entry
					// is skipped.
					File localFile = resolveLocalFile(localDirectory, ftpFile.getName());
					if (localFile != null)
						download(ftpFile.getName(), localFile);
				}
			}
		}
		return true;
	}

	/**
	 * Mirrors a remote directory, named relative to the working directory, into a local
	 * subdirectory of the same name. Files are fetched by the relative path name/child. A
	 * subdirectory is handled by entering the directory, recursing with the child's name, and
	 * stepping back. For logs holding a.txt and old/b.txt: logs/a.txt goes to local/logs/a.txt,
	 * then CWD logs, old/b.txt goes to local/logs/old/b.txt, then CDUP.
	 */
	private void doDownload(File localFileDirectory, String remoteFtpDirectoryName)
			throws FtpOperationException {
		File localDirectoryFile = resolveLocalFile(localFileDirectory, remoteFtpDirectoryName);
		if (localDirectoryFile == null)
			return;
		if (!localDirectoryFile.exists()) {
			// The mkdir result is not checked; if it fails, creating files inside it fails later
			// with a wrapped IOException.
			localDirectoryFile.mkdir();
		}

		FtpFile[] subFtpFiles = listFiles(remoteFtpDirectoryName);
		if (ObjectUtils.isEmpty(subFtpFiles))
			return;
		for (FtpFile subFtpFile : subFtpFiles) {
			if (subFtpFile.isDirectory()) {
				changeWorkingDirectory(remoteFtpDirectoryName);
				doDownload(localDirectoryFile, subFtpFile.getName());
				// Restores the working directory so the next sibling is still resolved against the
				// same parent.
				changeToParentDirectory();
			} else {
				File localFile = resolveLocalFile(localDirectoryFile, subFtpFile.getName());
				if (localFile == null)
					continue;
				download(remoteFtpDirectoryName + "/" + subFtpFile.getName(), localFile);
			}
		}
	}

	/**
	 * Builds base/name and returns it only when its canonical path lies under the base's canonical
	 * path plus a separator. The separator keeps a sibling such as /data/outx from matching the
	 * base /data/out. Names like ../x, or . which resolves to the base itself, give null, as does
	 * an IOException while canonicalizing.
	 */
	private static File resolveLocalFile(File baseDirectory, String name) {
		File file = new File(baseDirectory.getAbsolutePath() + "/" + name);
		try {
			String basePath = baseDirectory.getCanonicalPath();
			// A base such as / already ends in the separator, so it is not doubled.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (file.getCanonicalPath().startsWith(prefix))
				return file;
		} catch (IOException e) {
		}
		return null;
	}

	@Override
	public boolean upload(String remoteFileName, InputStream localFileInputStream)
			throws FtpOperationException {
		if (localFileInputStream == null)
			return false;
		try {
			// Stores the stream under remoteFileName in the current working directory; the result
			// is storeFile's success flag.
			return ftpClient.storeFile(remoteFileName, localFileInputStream);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean upload(File localFile) throws FtpOperationException {
		return upload(localFile, AllFileFilter.INSTANCE);
	}

	@Override
	public boolean upload(File localFile, FileFilter fileFilter) throws FtpOperationException {
		return upload(new File[] { localFile }, fileFilter);
	}

	@Override
	public boolean upload(File[] localFiles, final FileFilter fileFilter) throws FtpOperationException {
		// Returns true for any non-empty array whatever the outcome of each upload; null entries
		// and missing files are skipped inside doUpload.
		if (ObjectUtils.isEmpty(localFiles))
			return false;
		for (File localFile : localFiles) {
			doUpload(localFile, fileFilter);
		}
		return true;
	}

	@Override
	public boolean upload(File[] localFiles) throws FtpOperationException {
		return upload(localFiles, AllFileFilter.INSTANCE);
	}

	/**
	 * Recursively uploads one local entry into the current working directory. The filter is
	 * applied only to directory children, never to localFile itself. For a directory site holding
	 * index.html listed before img/a.png the session runs MKD and CWD site, STOR index.html, MKD
	 * and CWD img, STOR a.png, CDUP, CDUP, and ends where it started.
	 */
	private void doUpload(File localFile, final FileFilter fileFilter) throws FtpOperationException {
		if (localFile == null || localFile.exists() == false)
			return;
		if (localFile.isDirectory()) {
			// makeDirectory switches into the directory; the changeToParentDirectory below leaves
			// it again.
			makeDirectory(localFile.getName());
			File[] subFiles = localFile.listFiles(fileFilter);
			// listFiles on the directory returns null when it cannot be read; nothing is then
			// uploaded from it.
			for (File subFile : subFiles == null ? Constants.EMPTY_FILE_ARRAY : subFiles) {
				doUpload(subFile, fileFilter);
			}
			changeToParentDirectory();
		} else {
			// A file that cannot be opened raises FileNotFoundException and is skipped without any
			// error reaching the caller.
			FileInputStream in = null;
			try {
				in = new FileInputStream(localFile);
				// The remote name is the local file's bare name; the store result is not used.
				upload(localFile.getName(), in);
			} catch (FileNotFoundException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	@Override
	public boolean makeDirectory(String directoryName) throws FtpOperationException {
		return makeDirectory(directoryName, true);
	}

	@Override
	public boolean makeDirectory(String directoryName, boolean changeToNewDirectory)
			throws FtpOperationException {
		try {
			// CWD is sent whatever MKD returned, so an existing directory is still entered. The
			// result reports MKD only, so it can be false although the working directory has
			// changed.
			boolean result = ftpClient.makeDirectory(directoryName);
			if (changeToNewDirectory) {
				ftpClient.changeWorkingDirectory(directoryName);
			}
			return result;
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean makeDirectoryPath(String directoryPath) throws FtpOperationException {
		return makeDirectoryPath(directoryPath, true);
	}

	@Override
	public boolean makeDirectoryPath(String directoryPath, boolean changeToNewDirectoryPath)
			throws FtpOperationException {
		// Splits on / and creates and enters each segment in turn, relative to the current working
		// directory.
		String[] directories = StringUtils.tokenizeToStringArray(directoryPath, "/");
		if (ObjectUtils.isEmpty(directories))
			return false;
		for (String directory : directories) {
			makeDirectory(directory, true);
		}
		// Each segment went one level deeper, so one changeToParentDirectory per segment leads
		// back: a/b/c climbs three times.
		if (!changeToNewDirectoryPath) {
			for (int i = directories.length - 1; i >= 0; i--) {
				changeToParentDirectory();
			}
		}
		// Any path with at least one segment returns true, even if some MKD was refused.
		return true;
	}

	@Override
	public boolean removeDirectory(String directoryName) throws FtpOperationException {
		if (StringUtils.isEmpty(directoryName))
			return false;

		String startDirectory = workingDirectory();
		// A name that cannot be entered, such as a missing directory or a plain file, gives false
		// and nothing is deleted.
		if (!changeWorkingDirectory(directoryName)) {
			return false;
		}
		// Contents are removed depth first: subdirectories through this same method, entered
		// relative to the current directory, and files through deleteFile, whose results are not
		// checked.
		FtpFile[] files = listFiles();
		if (ObjectUtils.isNotEmpty(files)) {
			for (FtpFile file : files) {
				if (file.isDirectory()) {
					removeDirectory(file.getName());
				} else {
					deleteFile(file.getName());
				}
			}
		}
		// Back to where it started, however deep directoryName reaches, e.g. "a/b".
		changeWorkingDirectory(startDirectory);
		try {
			// Servers normally refuse RMD on a non-empty directory, so any entry left behind makes
			// this false.
			return ftpClient.removeDirectory(directoryName);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean changeToParentDirectory() throws FtpOperationException {
		try {
			return ftpClient.changeToParentDirectory();
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean changeWorkingDirectory(String path) throws FtpOperationException {
		try {
			return ftpClient.changeWorkingDirectory(path);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public String workingDirectory() throws FtpOperationException {
		try {
			// Commons Net returns null here when the PWD reply is not a success, and
			// removeDirectory then changes to that null path.
			return ftpClient.printWorkingDirectory();
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean rename(String from, String to) throws FtpOperationException {
		try {
			return ftpClient.rename(from, to);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public boolean deleteFile(String fileName) throws FtpOperationException {
		try {
			return ftpClient.deleteFile(fileName);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public FtpFile[] listFiles() throws FtpOperationException {
		return listFiles(FtpFileFilters.NOT_NULL);
	}

	@Override
	public FtpFile[] listFiles(String pathname) throws FtpOperationException {
		return listFiles(pathname, FtpFileFilters.NOT_NULL);
	}

	@Override
	public FtpFile[] listFiles(FtpFileFilter ftpFileFilter) throws FtpOperationException {
		try {
			return convertFtpFiles(ftpClient.listFiles(), ftpFileFilter);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	@Override
	public FtpFile[] listFiles(String pathname, FtpFileFilter ftpFileFilter) throws FtpOperationException {
		try {
			return convertFtpFiles(ftpClient.listFiles(pathname), ftpFileFilter);
		} catch (IOException e) {
			throw new FtpOperationException("Ftp io error.", e);
		}
	}

	/**
	 * Package-private helper that wraps each Apache FTPFile in ApacheFtpFile and keeps those the
	 * filter accepts, in listing order. A null or empty listing returns the shared empty array
	 * without calling the filter; otherwise the filter must not be null. The list is sized for
	 * every entry, so filtering never forces it to grow.
	 */
	FtpFile[] convertFtpFiles(FTPFile[] apacheFTPFiles, FtpFileFilter ftpFileFilter) {
		if (ObjectUtils.isEmpty(apacheFTPFiles))
			return FtpFile.EMPTY_FTP_FILE_ARRAY;
		List<FtpFile> ftpFiles = new ArrayList<FtpFile>(apacheFTPFiles.length);
		ApacheFtpFile newApacheFtpFile = null;
		for (FTPFile apacheFTPFile : apacheFTPFiles) {
			newApacheFtpFile = new ApacheFtpFile(apacheFTPFile);
			if (ftpFileFilter.accept(newApacheFtpFile))
				ftpFiles.add(newApacheFtpFile);
		}
		return ftpFiles.toArray(new FtpFile[ftpFiles.size()]);
	}

	/**
	 * Manual example run that connects with fixed settings, then builds nested directories and
	 * uploads one local file at several levels.
	 */
	public static void main(String[] args) {
		Properties ftpConfig = new Properties();
		ftpConfig.put(FtpOperationConstants.KEY_HOST_NAME, "203.0.113.10");
		ftpConfig.put(FtpOperationConstants.KEY_USER_NAME, "ftpuser");
		ftpConfig.put(FtpOperationConstants.KEY_PASSWORD, "<password>");
		ApacheFtpOperation ftpOperation = new ApacheFtpOperation(ftpConfig);
		ftpOperation.connect();
		// With true, the session is left in nihao/nihuai/ma, so the upload lands there; the next
		// call then creates mama inside ma and enters it.
		ftpOperation.makeDirectoryPath("nihao/nihuai/ma", true);
		ftpOperation.upload(new File("C:/Users/demo/Downloads/Server7010.log"));
		ftpOperation.makeDirectoryPath("mama", true);
		ftpOperation.upload(new File("C:/Users/demo/Downloads/Server7010.log"));
		// Steps back from mama to ma, so mamamamama is created as a sibling of mama.
		ftpOperation.changeToParentDirectory();
		ftpOperation.makeDirectoryPath("mamamamama", true);
		ftpOperation.upload(new File("C:/Users/demo/Downloads/Server7010.log"));
		ftpOperation.changeWorkingDirectory("/");
		System.out.println(ftpOperation.workingDirectory());
		ftpOperation.disconnect();
	}
}
