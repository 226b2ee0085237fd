/*
 * Supplies, for one NSX endpoint, a single data provider backed by a REST client built from the
 * endpoint's host, port and credentials.
 */
package com.vmware.ph.phservice.provider.nsx;

import com.vmware.cis.data.provider.DataProvider;
import com.vmware.ph.phservice.provider.common.DataProvidersConnection;
import com.vmware.ph.phservice.provider.nsx.client.NsxClient;
import com.vmware.ph.phservice.provider.nsx.client.rest.NsxRestClientImpl;
import com.vmware.ph.phservice.provider.nsx.client.rest.impl.SslBypassingRestTemplateFactoryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates data providers related to NSX. This class is thread-safe.
 */
public class NsxDataProvidersConnectionImpl implements DataProvidersConnection {

   private NsxEndpoint _endpoint;

   public NsxDataProvidersConnectionImpl(NsxEndpoint endpoint) {
      _endpoint = endpoint;
   }

   @Override
   public List<DataProvider> getDataProviders() throws Exception {
      ArrayList<DataProvider> providers = new ArrayList<DataProvider>();

      NsxClient nsxClient = new NsxRestClientImpl(_endpoint.getHost(), _endpoint.getPort(),
            _endpoint.getUsername(), _endpoint.getPassword(),
            new SslBypassingRestTemplateFactoryImpl());
      providers.add(new NsxDataProviderImpl(nsxClient));

      return providers;
   }

   /**
    * No resources are held between calls, so closing has nothing to release.
    */
   @Override
   public void close() {
      // Do nothing
   }

}
