package com.vmware.ph.phservice.provider.nsx.client;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A generic interface to model NSX API's. All classes implementing this interface have to be
 * thread-safe.
 */
public interface NsxClient {

   /**
    * resourcePath is relative to the implementation's API root. The parsed JSON response body is
    * returned.
    */
   JsonNode getResources(String resourcePath);
}
