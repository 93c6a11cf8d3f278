// Stands in for com.core.framework.update.VersionManager of the maker's missing framework library:
// whether a remote version code calls for an update of the local one.
package com.core.framework.update;

public class VersionManager {

	public static boolean compareVersion(int localCode, int remoteCode) {
		return remoteCode > localCode;
	}
}
