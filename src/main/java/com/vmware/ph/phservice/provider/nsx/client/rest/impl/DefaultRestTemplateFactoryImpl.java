/*
 * Supplies a RestTemplate with Spring's default request factory and no custom TLS settings.
 */
package com.vmware.ph.phservice.provider.nsx.client.rest.impl;

import com.vmware.ph.phservice.provider.nsx.client.rest.RestTemplateFactory;

import org.springframework.web.client.RestTemplate;

/**
 * Returns the default RestTemplate.
 */
public class DefaultRestTemplateFactoryImpl implements RestTemplateFactory {

   @Override
   public RestTemplate create() {
      // A new instance is returned on every call.
      return new RestTemplate();
   }
}
