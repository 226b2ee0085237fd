package com.vmware.ph.phservice.provider.common;

import com.vmware.cis.data.provider.DataProvider;

import java.util.List;

/**
 * A connection to an endpoint that hands out the data providers for its data.
 */
public interface DataProvidersConnection {

   List<DataProvider> getDataProviders() throws Exception;

   void close();
}
