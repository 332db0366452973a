/*
 * Stand-in for com.google.android.gms.common.api.Api (play-services-base): the token of an API
 * that a GoogleApiClient is built with (e.g. LocationServices.API). The real clients only talk to
 * the Google Play services app, which this machine lacks.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
