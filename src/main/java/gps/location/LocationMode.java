/*
 * Lists the operating modes and, for each active one, builds the fused-location request that both
 * providers read. OFF keeps the base createRequest, which returns null, and both providers treat
 * null as stopping updates. Each constant also carries a timeout and a continuous flag.
 */
package gps.location;

/**
 * The modes in which the location service can operate.  Changing between modes is handled by a
 * {@link gps.location.LocationProvider}.
 */
public enum LocationMode {
  HIGH(-1, true) {
    @Override
    public com.google.android.gms.location.LocationRequest createRequest() {
      return com.google.android.gms.location.LocationRequest.create()
          .setInterval(1000)
          .setFastestInterval(500)
          .setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
  },

  /**
   * Builds the same request as MEDIUM. The two differ only in timeout (-1 against 120000) and
   * continuous.
   */
  MEDIUM_WITHOUT_TIMEOUT(-1, true) {
    @Override
    public com.google.android.gms.location.LocationRequest createRequest() {
      return com.google.android.gms.location.LocationRequest.create()
          .setInterval(10000)
          .setFastestInterval(5000)
          .setMaxWaitTime(1000)
          .setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
  },

  MEDIUM(120000, false) {
    @Override
    public com.google.android.gms.location.LocationRequest createRequest() {
      return com.google.android.gms.location.LocationRequest.create()
          .setInterval(10000)
          .setFastestInterval(5000)
          .setMaxWaitTime(1000)
          .setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
  },

  /**
   * Same timing as MEDIUM, but with balanced power priority instead of high accuracy.
   */
  LOW(120000, false) {
    @Override
    public com.google.android.gms.location.LocationRequest createRequest() {
      return com.google.android.gms.location.LocationRequest.create()
          .setInterval(10000)
          .setFastestInterval(5000)
          .setMaxWaitTime(1000)
          .setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }
  },

  OFF(-1, false);

  /**
   * -1 for modes without a timeout, and 120000 for MEDIUM and LOW.
   */
  public long timeout;
  public boolean continuous;

  LocationMode(long timeout, boolean continuous) {
    this.timeout = timeout;
    this.continuous = continuous;
  }

  /**
   * The default used by OFF. A null return tells setMode to stop updates rather than request them.
   */
  public com.google.android.gms.location.LocationRequest createRequest() {
    return null;
  }
}
