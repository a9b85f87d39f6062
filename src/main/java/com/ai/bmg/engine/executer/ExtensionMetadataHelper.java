package com.ai.bmg.engine.executer;

import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.engine.executer.interfaces.IMetaDataQuerySV;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclass whose static block supplies the query service to the base helper.
 */
public class ExtensionMetadataHelper extends BaseExtensionMetadataHelper {

	private static final Logger log = LoggerFactory.getLogger(ExtensionMetadataHelper.class);

	static {
		// This runs when ExtensionMetadataHelper is initialised. Inherited static calls do not
		// initialise it, so the base class takes the service in its own static block too.
		metaDataQuerySV = (IMetaDataQuerySV) ServiceFactory.getService(IMetaDataQuerySV.class.getName());
	}

}
