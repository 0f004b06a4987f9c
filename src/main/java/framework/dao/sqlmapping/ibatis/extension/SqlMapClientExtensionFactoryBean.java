/*
 * Spring factory bean that builds the iBATIS SqlMapClient from only the sql map files among the
 * given mapping locations. It drops Hibernate mapping files and any non-XML resource, then hands
 * the rest to the standard Spring build.
 */
package framework.dao.sqlmapping.ibatis.extension;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;
import org.springframework.util.ObjectUtils;

/**
 * 这里的扩展基于2个约定：<br>
 * 1)*.xml为ibatis的sql map配置文件<br>
 * 2)所有实体bean的hibernate映射文件以*.hbm.xml结尾<br>
 * 
 */
public class SqlMapClientExtensionFactoryBean extends SqlMapClientFactoryBean {
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 过滤掉以.hbm.xml结尾的hibernate配置文件
	 */
	@Override
	protected SqlMapClient buildSqlMapClient(Resource[] configLocations, Resource[] mappingLocations, Properties properties)
	        throws IOException {
		Resource[] mappingLocationsToUse = mappingLocations;

		// A null or empty array skips filtering and is passed on unchanged.
		if (!ObjectUtils.isEmpty(mappingLocations)) {
			List<Resource> resourceList = new ArrayList<Resource>(mappingLocations.length);

			for (Resource mapping : mappingLocations) {
				String fileName = mapping.getFilename();

				// Example: user-sqlmap.xml is kept, while User.hbm.xml and jdbc.properties are
				// both dropped.
				if (fileName.endsWith(".xml") && !fileName.endsWith(".hbm.xml")) {
					resourceList.add(mapping);

					if (logger.isInfoEnabled()) {
						logger.info("Add sql map xml [" + mapping.getFilename() + "].");
					}
				}
			}

			// The filtered array is empty when every location was rejected.
			mappingLocationsToUse = resourceList.toArray(new Resource[resourceList.size()]);
		}

		return super.buildSqlMapClient(configLocations, mappingLocationsToUse, properties);
	}
}
