/*
 * Stores one upload in a master storage and copies it to any number of slave storages. The source
 * is read fully into a byte array, so each storage gets a fresh stream over the same bytes. The
 * master runs first, and its exception propagates, so no slave is tried. Slave failures go to the
 * optional monitor and never change the result, which is the master's path.
 */
package framework.file.store.support;

import framework.core.io.rules.FileNameRule;
import framework.core.io.rules.FilePathRule;
import framework.core.utils.CollectionUtils;
import framework.file.store.AbstractFileStorage;
import framework.file.store.FileStorage;
import framework.file.store.FileStoreException;
import framework.monitor.error.ThrowableMonitor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.springframework.util.StreamUtils;

/**
 * 备份式存储.可指定多个slaveFileStorage<br>
 * 
 */
public class BackupFileStorage extends AbstractFileStorage {
	
	/**
	 * Must be set before the first store call.
	 */
	private FileStorage masterFileStorage;
	/**
	 * When null or empty, only the master is written.
	 */
	private List<FileStorage> slaveFileStorages;
	/**
	 * When null, slave failures are dropped without any report.
	 */
	private ThrowableMonitor throwableMonitor;
	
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
		
		// The source is read once; master and every slave get their own copy of its bytes.
		byte[] content;
		try {
			// The whole upload is buffered in the heap, so one upload's size is bounded by
			// available memory.
			content = StreamUtils.copyToByteArray(source);
		} catch (IOException e) {
			throw new FileStoreException(e);
		}
		//1.先存储在master
		String path = masterFileStorage.store(new ByteArrayInputStream(content), filePathRule, fileNameRule, extension);
		
		//2.如果上述失败,不会进入这里的
		if(CollectionUtils.isNotEmpty(slaveFileStorages)){
			for(FileStorage slaveFileStorage : slaveFileStorages){
				try {
					// Each slave gets the same rules and extension as the master; its returned
					// path is ignored.
					slaveFileStorage.store(new ByteArrayInputStream(content), filePathRule, fileNameRule, extension);
				} catch (FileStoreException e) {
					//交给异常监控处理
					if(this.throwableMonitor != null){
						// Only FileStoreException is caught; any other exception from a slave
						// leaves the method and skips the remaining slaves.
						this.throwableMonitor.monitor(e);
					}
				}
			}
		}
		//3.返回master的存储路径
		return path;
	}

	/**
	 * @param throwableMonitor the throwableMonitor to set
	 */
	public void setThrowableMonitor(ThrowableMonitor throwableMonitor) {
		this.throwableMonitor = throwableMonitor;
	}

	/**
	 * 设置主文件存储器
	 * @param masterFileStorage
	 */
	public void setMasterFileStorage(FileStorage masterFileStorage) {
		this.masterFileStorage = masterFileStorage;
	}

	/**
	 * 设置从文件存储器
	 * @param slaveFileStorages
	 */
	public void setSlaveFileStorages(List<FileStorage> slaveFileStorages) {
		this.slaveFileStorages = slaveFileStorages;
	}
}
