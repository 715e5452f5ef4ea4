// Stand-in for the AMap search SDK's forward-geocoding result (closed service); never produced.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
