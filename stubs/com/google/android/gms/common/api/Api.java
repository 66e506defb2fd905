// Stand-in for Google Play services: com.google.android.gms.common.api.Api (names an API that a
// GoogleApiClient is built with; the stand-in has only LocationServices.API).
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
