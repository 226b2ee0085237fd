/*
 * Holds the host, port, username and password that NsxDataProvidersConnectionImpl is built from.
 * The fields are final and set once, with no checks, so null or out-of-range values pass through
 * unchanged.
 */
package com.vmware.ph.phservice.provider.nsx;

/**
 * The address and credentials of an NSX Manager. This class is immutable.
 */
public class NsxEndpoint {

   private final String _host;
   private final int _port;
   private final String _username;
   private final String _password;

   public NsxEndpoint(String host, int port, String username, String password) {
      _host = host;
      _port = port;
      _username = username;
      _password = password;
   }

   public String getHost() {
      return _host;
   }

   public int getPort() {
      return _port;
   }

   public String getUsername() {
      return _username;
   }

   public String getPassword() {
      return _password;
   }
}
