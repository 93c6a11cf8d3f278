// Stands in for com.core.framework.update.UpdateUtil of the maker's missing framework library:
// only its update description, the one part the app uses.
package com.core.framework.update;

public class UpdateUtil {

	public static class ZheUpdateEntity {
		public String appName;
		public String downloadUrl;
		public String description;
		public String minSystemVersion;
		public int remoteVersionCode;
		public int remoteMinVersionCode;
		public boolean mustUpdate;
	}
}
