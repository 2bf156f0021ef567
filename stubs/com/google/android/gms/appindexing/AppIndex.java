/*
 * Stand-in for Google Play services' app indexing (see common/api/GoogleApiClient.java): start
 * and end keep the action on the client while it is connected.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        public void start(GoogleApiClient client, Action action) {
            if (client.isConnected() && client.hasApi(API)) {
                client.getStartedActions().add(action);
            }
        }

        public void end(GoogleApiClient client, Action action) {
            for (int i = 0; i < client.getStartedActions().size(); i++) {
                if (action.equals(client.getStartedActions().get(i))) {
                    client.getStartedActions().remove(i);
                    return;
                }
            }
        }
    }
}
