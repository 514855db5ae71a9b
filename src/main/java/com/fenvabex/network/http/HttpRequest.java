/*
 * An immutable request that holds only a body string; ClientBuilder builds it.
 */
package com.fenvabex.network.http;

public class HttpRequest {
    private final String mBody;

    private HttpRequest(String body) {
        mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    public static class ClientBuilder {
        /**
         * Empty by default, so a build without addBodyParams posts an empty body.
         */
        private String mBody = "";

        public ClientBuilder addBodyParams(String body) {
            // Replaces rather than appends: after a second call only the last body remains.
            mBody = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(mBody);
        }
    }
}
