/*
 * Abstracts how the REST client's RestTemplate is built.
 */
package com.vmware.ph.phservice.provider.nsx.client.rest;

import org.springframework.web.client.RestTemplate;

public interface RestTemplateFactory {
   RestTemplate create();
}
