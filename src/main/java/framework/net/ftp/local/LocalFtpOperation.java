/*
 * Implements FtpOperation against the local file system, so code written for FTP can run on local
 * directories. The field root plays the FTP working directory. afterPropertiesSet and connect set
 * it to rootDirectory, changeWorkingDirectory and changeToParentDirectory move it, and every file
 * name passed to the other methods is resolved against it. Uploads of directories recurse through
 * doUpload, which creates the matching directory, steps into it, uploads its children and steps
 * back out. Transfer-mode and connection calls do nothing, because no network session exists.
 */
package framework.net.ftp.local;

import framework.core.Constants;
import framework.core.io.AllFileFilter;
import framework.core.io.FileHelper;
import framework.core.utils.ObjectUtils;
import framework.net.ftp.DefaultFtpFile;
import framework.net.ftp.FtpFile;
import framework.net.ftp.FtpFileFilter;
import framework.net.ftp.FtpOperation;
import framework.net.ftp.FtpOperationException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.FileSystemUtils;

/**
 * FtpOperation的实现，本操作的是本地文件
 */
public class LocalFtpOperation implements FtpOperation, InitializingBean {
    /** 本地文件操作的root目录，默认为用户HOME目录 */
    private String rootDirectory = System.getProperty("user.home");

    /** 当前所在的目录 */
    private File root;

    /**
     * Keeps the user home directory as the root.
     */
    public LocalFtpOperation() {
    }

    /**
     * The path is not checked here; afterPropertiesSet checks it when run by Spring.
     */
    public LocalFtpOperation(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    /**
     * Fails at startup when the root directory is missing, instead of on the first file call.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        root = new File(rootDirectory);
        if(!root.exists()) {
            throw new IllegalArgumentException(String.format("Root directory[%s] does not exits", rootDirectory));
        }
    }

    /**
     * Resets any directory changes made since the last connect.
     */
    @Override
    public void connect() throws FtpOperationException {
        // 如同新的FTP会话, 从root目录开始
        root = new File(rootDirectory);
    }

    @Override
    public void disconnect() throws FtpOperationException {
        // do nothing
    }

    @Override
    public void enterLocalActiveMode() throws FtpOperationException {
        // do nothing
    }

    @Override
    public void enterLocalPassiveMode() throws FtpOperationException {
        // do nothing
    }

    /**
     * No transfer mode applies to local copies, so both mode switches report success.
     */
    @Override
    public boolean enterAsciiTransmissionMode() throws FtpOperationException {
        return true;
    }

    @Override
    public boolean enterBinaryTransmissionMode() throws FtpOperationException {
        return true;
    }

    /**
     * Returns true or throws; a missing file surfaces as FtpOperationException wrapping
     * FileNotFoundException.
     */
    @Override
    public boolean download(String remoteFile, OutputStream localFile) throws FtpOperationException {
        File file = new File(root, remoteFile);
        try {
            FileHelper.copy(new FileInputStream(file), localFile);
            return true;
        } catch (FileNotFoundException e) {
            throw new FtpOperationException(e);
        } catch (IOException e) {
            throw new FtpOperationException(e);
        }
    }

    @Override
    public boolean download(String remoteFile, File localFile) throws FtpOperationException {
        File file = new File(root, remoteFile);
        try {
            FileHelper.copy(file, localFile);
            return true;
        } catch (IOException e) {
            throw new FtpOperationException(e);
        }
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    @Override
    public InputStream download(String remoteFile) throws FtpOperationException {
        try {
            return new FileInputStream(new File(root, remoteFile));
        } catch (FileNotFoundException e) {
            throw new FtpOperationException(e);
        }
    }

    /**
     * Stops at the first failure with an exception; entries copied before that stay in
     * localDirectory.
     */
    @Override
    public boolean download(File localDirectory, String[] remoteFiles) throws FtpOperationException {
        for(String remoteFile : remoteFiles) {
            // Each remote name is reused as the local name under localDirectory; a folder is
            // copied with its contents.
            File file = new File(root, remoteFile);
            if(file.isDirectory()) {
                try {
                    FileSystemUtils.copyRecursively(file, new File(localDirectory, remoteFile));
                } catch (IOException e) {
                    throw new FtpOperationException(e);
                }
            } else {
                download(remoteFile, new File(localDirectory, remoteFile));
            }
        }

        return true;
    }

    /**
     * A missing target is created first. Opening a FileOutputStream on an existing file truncates
     * it, so the upload replaces earlier content.
     */
    @Override
    public boolean upload(String remoteFileName, InputStream localFileInputStream) throws FtpOperationException {
        File remote = new File(root, remoteFileName);
        if(!remote.exists()) {
            try {
                remote.createNewFile();
            } catch (IOException e) {
                throw new FtpOperationException(e);
            }
        }

        try {
            FileHelper.copy(localFileInputStream, new FileOutputStream(remote));
            return true;
        } catch (FileNotFoundException e) {
            throw new FtpOperationException(e);
        } catch (IOException e) {
            throw new FtpOperationException(e);
        }
    }

    @Override
    public boolean upload(File localFile) throws FtpOperationException {
        return upload(localFile, AllFileFilter.INSTANCE);
    }

    @Override
    public boolean upload(File localFile, FileFilter fileFilter) throws FtpOperationException {
        return upload(new File[] {localFile}, fileFilter);
    }

    /**
     * A null or empty array returns false. Otherwise the result is true even when entries were
     * skipped in doUpload.
     */
    @Override
    public boolean upload(File[] localFiles, FileFilter fileFilter) throws FtpOperationException {
        if(ObjectUtils.isEmpty(localFiles)) {
            return false;
        }

        for(File localFile : localFiles) {
            doUpload(localFile, fileFilter);
        }

        return true;
    }

    @Override
    public boolean upload(File[] localFiles) throws FtpOperationException {
        return upload(localFiles, AllFileFilter.INSTANCE);
    }

    /**
     * The filter is applied only to entries found inside directories. A file or directory passed
     * in directly is uploaded even if the filter would reject it. Missing or null entries are
     * skipped silently.
     */
    private void doUpload(File localFile, FileFilter fileFilter) throws FtpOperationException {
        if(localFile == null || !localFile.exists()) {
            return;
        }
        // Example: from working directory /home/u, uploading directory a that holds b.txt creates
        // /home/u/a, moves into it, writes /home/u/a/b.txt, then moves back to /home/u. The final
        // changeToParentDirectory restores the caller's working directory.
        if(localFile.isDirectory()) {
            makeDirectory(localFile.getName(), false);
            changeWorkingDirectory(localFile.getName());

            // listFiles returns null when the directory cannot be read; nothing is then uploaded
            // from it.
            File[] subFiles = localFile.listFiles(fileFilter);
            for(File subFile : subFiles == null ? Constants.EMPTY_FILE_ARRAY : subFiles) {
                doUpload(subFile, fileFilter);
            }

            changeToParentDirectory();

            return;
        }

        // The input stream is closed here in finally, because upload(String, InputStream) does not
        // close the stream it reads.
        FileInputStream in = null;
        try {
            in = new FileInputStream(localFile);
            upload(localFile.getName(), in);
        } catch (FileNotFoundException e) {
            // the file is skipped when it cannot be opened
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore close failure
                }

            }
        }
    }

    @Override
    public boolean makeDirectory(String directoryName) throws FtpOperationException {
        return makeDirectory(directoryName, true);
    }

    @Override
    public boolean makeDirectoryPath(String directoryPath) throws FtpOperationException {
        return makeDirectoryPath(directoryPath, true);
    }

    /**
     * The working directory still changes when mkdir fails; the returned false is the only sign of
     * that failure.
     */
    @Override
    public boolean makeDirectory(String directoryName, boolean changeToNewDirectory) throws FtpOperationException {
        File directory = new File(root, directoryName);

        // Only the last path element is created here, unlike mkdirs below; false tells that it
        // could not be created.
        boolean exists = directory.exists() || directory.mkdir();

        if(changeToNewDirectory) {
            changeWorkingDirectory(directoryName);
        }

        return exists;
    }

    /**
     * Missing parent directories are created as well. For example, "x/y/z" under an empty root
     * yields three directories.
     */
    @Override
    public boolean makeDirectoryPath(String directoryPath, boolean changeToNewDirectoryPath) throws FtpOperationException {
        File directory = new File(root, directoryPath);

        boolean exists = directory.exists() || directory.mkdirs();

        if(changeToNewDirectoryPath) {
            changeWorkingDirectory(directoryPath);
        }

        return exists;
    }

    /**
     * Removes the entry and everything under it, using Spring's FileSystemUtils.deleteRecursively
     * and returning its result.
     */
    @Override
    public boolean removeDirectory(String directoryName) throws FtpOperationException {
        return FileSystemUtils.deleteRecursively(new File(root, directoryName));
    }

    /**
     * Example: with root at /home/u/a, resolving ".." gives /home/u/a/.., which normalizes to
     * /home/u.
     */
    @Override
    public boolean changeToParentDirectory() throws FtpOperationException {
        // 取上级目录并规范化, 当前目录中不留下".."
        root = root.toPath().resolve("..").normalize().toFile();
        return true;
    }

    /**
     * The path is joined onto the current directory without checking that it exists. Later calls
     * resolve names against it, and "a/b" moves two levels down at once.
     */
    @Override
    public boolean changeWorkingDirectory(String path) throws FtpOperationException {
        root = new File(root, path);
        return true;
    }

    @Override
    public String workingDirectory() throws FtpOperationException {
        return root.getAbsolutePath();
    }

    /**
     * Returns false for a missing source. Otherwise returns File.renameTo's result, with the
     * target also resolved in the current directory.
     */
    @Override
    public boolean rename(String from, String to) throws FtpOperationException {
        File remoteFrom = new File(root, from);
        if(!remoteFrom.exists()) {
            return false;
        }
        return remoteFrom.renameTo(new File(root, to));
    }

    /**
     * File.delete returns false for a missing file and for a non-empty directory.
     */
    @Override
    public boolean deleteFile(String fileName) throws FtpOperationException {
        return new File(root, fileName).delete();
    }

    @Override
    public FtpFile[] listFiles() throws FtpOperationException {
        return listFiles((FtpFileFilter) null);
    }

    @Override
    public FtpFile[] listFiles(String pathname) throws FtpOperationException {
        return listFiles(pathname, null);
    }

    @Override
    public FtpFile[] listFiles(FtpFileFilter ftpFileFilter) throws FtpOperationException {
        return listFiles((String)null, ftpFileFilter);
    }

    /**
     * A null pathname lists the current directory. A missing path, an empty directory, a plain
     * file or an unreadable directory all give the shared empty array. Entry order is whatever
     * File.listFiles returns.
     */
    @Override
    public FtpFile[] listFiles(String pathname, FtpFileFilter ftpFileFilter) throws FtpOperationException {
        File list = null;
        if(pathname == null) {
            list = root;
        } else {
            list = new File(root, pathname);
        }

        if(!list.exists()) {
            return FtpFile.EMPTY_FTP_FILE_ARRAY;
        }

        File[] children = list.listFiles();
        if(ObjectUtils.isEmpty(children)) {
            return FtpFile.EMPTY_FTP_FILE_ARRAY;
        }

        ArrayList<FtpFile> ftpFiles = new ArrayList<FtpFile>(children.length);
        for(File child : children) {
            FtpFile ftpFile = new DefaultFtpFile(child);
            // A null filter accepts every file.
            if(ftpFileFilter == null || ftpFileFilter.accept(ftpFile)) {
                ftpFiles.add(ftpFile);
            }
        }

        return ftpFiles.toArray(new FtpFile[ftpFiles.size()]);
    }
}
