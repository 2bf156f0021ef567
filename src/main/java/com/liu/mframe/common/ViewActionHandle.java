package com.liu.mframe.common;

/**
 * Receives the outcome of a request: start, success (the parsed data), error and finish. The
 * action name is the caller's, or one of the error keys of ProviderClient ("serverError",
 * "volleyError", "exception"), which come with a String message or a VolleyError.
 */
public interface ViewActionHandle {
	void handleActionStart(String actionName, Object object);

	void handleActionFinish(String actionName, Object object);

	void handleActionError(String actionName, Object object);

	void handleActionSuccess(String actionName, Object object);
}
