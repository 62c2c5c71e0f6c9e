// Stand-in for Google Play services' GoogleApiClient, the door to the Play services app on a
// device, which these machines lack: only the members that Game uses. It connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * This ignores the API; in Play services, addApi records it for the client.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
