// Stand-in for the LINE SDK's login result (see LineLoginApi).
package com.linecorp.linesdk.auth;

public class LineLoginResult {

    public enum ResponseCode { SUCCESS, CANCEL, INTERNAL_ERROR }

    private final ResponseCode responseCode;
    private final Profile profile;
    private final Credential credential;
    private final String error;

    LineLoginResult(ResponseCode responseCode, Profile profile, Credential credential, String error) {
        this.responseCode = responseCode;
        this.profile = profile;
        this.credential = credential;
        this.error = error;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public Profile getLineProfile() {
        return profile;
    }

    public Credential getLineCredential() {
        return credential;
    }

    /**
     * Gives the error text as a String, where the LINE SDK returns a LineApiError object.
     */
    public Object getErrorData() {
        return error;
    }

    public static class Profile {
        private final String userId;
        private final String displayName;

        Profile(String userId, String displayName) {
            this.userId = userId;
            this.displayName = displayName;
        }

        public String getUserId() {
            return userId;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public static class Credential {
        private final AccessToken accessToken;

        Credential(String token) {
            accessToken = new AccessToken(token);
        }

        public AccessToken getAccessToken() {
            return accessToken;
        }
    }

    public static class AccessToken {
        private final String token;

        AccessToken(String token) {
            this.token = token;
        }

        public String getAccessToken() {
            return token;
        }
    }
}
