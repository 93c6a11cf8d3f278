// Stands in for com.core.framework.image.universalimageloader.core.assist.FailReason of the maker's
// missing framework library (its copy of Universal Image Loader): wraps the real UIL 1.8.6 FailReason.
package com.core.framework.image.universalimageloader.core.assist;

public class FailReason {

	private final com.nostra13.universalimageloader.core.assist.FailReason reason;

	public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
		this.reason = reason;
	}

	public com.nostra13.universalimageloader.core.assist.FailReason.FailType getType() {
		return reason == null ? null : reason.getType();
	}

	public Throwable getCause() {
		return reason == null ? null : reason.getCause();
	}
}
