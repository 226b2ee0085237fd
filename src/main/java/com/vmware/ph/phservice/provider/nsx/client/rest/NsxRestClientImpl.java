/*
 * Issues authenticated HTTPS GET requests against NSX resource paths and returns the JSON body as
 * a tree. The constructor fixes the host, port, template and Basic credentials, so each
 * getResources call only builds a URI and headers and then delegates to the shared RestTemplate.
 */
package com.vmware.ph.phservice.provider.nsx.client.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.ph.phservice.provider.nsx.client.NsxClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.codec.binary.Base64;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Implementation of NSX Client that uses REST. Defaults to JSON format for API requests. This class
 * is thread-safe.
 */
public class NsxRestClientImpl implements NsxClient {

   private static final String ROOT_PATH = "/api/2.0/nwfabric/";

   private final String _host;
   private final int _port;
   private final RestTemplate _restTemplate;
   private final String _basicAuthCredentials;

   public NsxRestClientImpl(String host, int port, String username, String password,
         RestTemplateFactory factory) {
      _host = host;
      _port = port;
      _restTemplate = factory.create();
      // Encoded once as the Base64 of username:password, so every request reuses the same
      // Authorization value.
      _basicAuthCredentials =
            new String(Base64.encodeBase64((username + ":" + password).getBytes()));
   }

   @Override
   public JsonNode getResources(String resourcePath) {
      URI resourceUri = null;
      try {
         String path = ROOT_PATH + resourcePath;
         resourceUri = new URI("https", null, _host, _port, path, null, null);
      } catch (URISyntaxException e) {
         // A malformed URI means the caller passed an invalid resource path
         throw new IllegalArgumentException(e);
      }

      HttpHeaders headers = new HttpHeaders();
      headers.add("Authorization", "Basic " + _basicAuthCredentials);
      headers.add("Accept", "application/json");
      HttpEntity<String> request = new HttpEntity<String>(headers);

      ResponseEntity<JsonNode> response =
            _restTemplate.exchange(resourceUri, HttpMethod.GET, request, JsonNode.class);
      // The body can be null when the response has no content.
      return response.getBody();
   }
}
