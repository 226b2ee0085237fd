// Stand-in for the reference type ManagedObjectReference, which no registry serves: written from
// its callers here.
package com.vmware.vim.binding.vmodl;

/**
 * Refers to a managed object by its type and value, on the server with the given GUID.
 */
public class ManagedObjectReference {

   private final String _type;
   private final String _value;
   private final String _serverGuid;

   public ManagedObjectReference(String type, String value, String serverGuid) {
      _type = type;
      _value = value;
      _serverGuid = serverGuid;
   }

   public String getType() {
      return _type;
   }

   public String getValue() {
      return _value;
   }

   public String getServerGuid() {
      return _serverGuid;
   }

   @Override
   public String toString() {
      return _type + ":" + _value + ":" + _serverGuid;
   }
}
