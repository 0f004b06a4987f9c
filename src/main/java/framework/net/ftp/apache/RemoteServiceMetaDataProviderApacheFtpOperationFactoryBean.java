/*
 * Builds ApacheFtpOperation instances for Spring from the FTP connection data that a
 * RemoteServiceMetaDataProvider holds under a remote service code. The provider and the code are
 * injected through setters. Spring then calls afterPropertiesSet, which looks up the metadata once
 * and turns it into the ftpConfig Properties. Each later getObject call wraps that same Properties
 * in a new operation and applies the file type and control encoding, so afterPropertiesSet must
 * run before any getObject call.
 */
package framework.net.ftp.apache;

import framework.remoting.server.meta.FtpRemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

import java.util.Properties;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 通过RemoteServiceMetaDataProvider获取远程服务的元数据信息来创建ApacheFtpOperation
 */
public class RemoteServiceMetaDataProviderApacheFtpOperationFactoryBean implements FactoryBean<ApacheFtpOperation>, InitializingBean {
    /** RemoteServiceMetaData Provider */
    private RemoteServiceMetaDataProvider remoteServiceMetaDataProvider;

    /** 远程服务代码 */
    private String remoteServiceCode;

    /** FTP配置 */
    private Properties ftpConfig;

    /**
     * Passed unchanged to every created operation through setFileType.
     */
    private int fileType = 0;

    /**
     * Stays null unless set; a null value leaves the operation's own control encoding untouched.
     */
    private String controlEncoding;

    /** 文件类型，默认为0 */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setControlEncoding(String controlEncoding) {
        this.controlEncoding = controlEncoding;
    }

    /**
     * The lookup result is cast to FtpRemoteServiceMetaData, so a provider entry of another
     * metadata type fails here with a ClassCastException rather than later at connect time.
     */
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(remoteServiceMetaDataProvider);
        Assert.notNull(remoteServiceCode);

        FtpRemoteServiceMetaData ftpRemoteServiceMetaData = (FtpRemoteServiceMetaData)remoteServiceMetaDataProvider.getRemoteServiceMetaData(remoteServiceCode);
        if(ftpRemoteServiceMetaData == null) {
            throw new IllegalArgumentException(String.format("Can not find FtpRemoteServiceMetaData by remoteServiceCode[%s].", remoteServiceCode));
        }

        // Optional fields are added only when non-null, because Properties rejects null values.
        // Hostname and username are set without a check, so the metadata must supply both.
        ftpConfig = new Properties();
        ftpConfig.setProperty("framework.net.ftp.hostname", ftpRemoteServiceMetaData.getHostName());
        if(ftpRemoteServiceMetaData.getPort() != null) {
            ftpConfig.setProperty("framework.net.ftp.port", ftpRemoteServiceMetaData.getPort());
        }
        ftpConfig.setProperty("framework.net.ftp.username", ftpRemoteServiceMetaData.getUsername());
        if(ftpRemoteServiceMetaData.getPassword() != null) {
            ftpConfig.setProperty("framework.net.ftp.password", ftpRemoteServiceMetaData.getPassword());
        }

        if(ftpRemoteServiceMetaData.getAccount() != null) {
            ftpConfig.setProperty("framework.net.ftp.account", ftpRemoteServiceMetaData.getAccount());
        }

        if(ftpRemoteServiceMetaData.getInitPath() != null) {
            ftpConfig.setProperty("framework.net.ftp.init_work_directory", ftpRemoteServiceMetaData.getInitPath());
        }
    }

    /**
     * Relies on ftpConfig built in afterPropertiesSet; called before it, the operation receives a
     * null config.
     */
    @Override
    public ApacheFtpOperation getObject() throws Exception {
        ApacheFtpOperation afo = new ApacheFtpOperation(ftpConfig);
        afo.setFileType(fileType);
        if(controlEncoding != null) {
            afo.setControlEncoding(controlEncoding);
        }
        return afo;
    }

    @Override
    public Class<?> getObjectType() {
        return ApacheFtpOperation.class;
    }

    /**
     * Not a singleton, so every injection or getBean call gets its own ApacheFtpOperation
     * instance.
     */
    @Override
    public boolean isSingleton() {
        return false;
    }

    public void setRemoteServiceMetaDataProvider(RemoteServiceMetaDataProvider remoteServiceMetaDataProvider) {
        this.remoteServiceMetaDataProvider = remoteServiceMetaDataProvider;
    }

    public void setRemoteServiceCode(String remoteServiceCode) {
        this.remoteServiceCode = remoteServiceCode;
    }
}
