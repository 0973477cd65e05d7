/*
 * Stand-in (not part of the app): opens LocationProvider's package-private constructor to
 * com.android.internal.location.DummyLocationProvider, the host class that API 35 no longer has.
 */
package android.location;

public class LocationProviderStandIn extends LocationProvider {

    protected LocationProviderStandIn(String name) {
        super(name, null);
    }
}
