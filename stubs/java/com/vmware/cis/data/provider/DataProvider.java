// Stand-in for the query API's DataProvider, which no registry serves: written from its callers
// here.
package com.vmware.cis.data.provider;

import com.vmware.cis.data.api.Query;
import com.vmware.cis.data.api.QuerySchema;
import com.vmware.cis.data.api.ResultSet;

/**
 * A source of data that advertises a schema and answers queries on it.
 */
public interface DataProvider {

   QuerySchema getSchema();

   ResultSet executeQuery(Query query);
}
