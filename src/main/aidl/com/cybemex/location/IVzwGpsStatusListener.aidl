package com.cybemex.location;

import com.cybemex.location.VzwGpsDeviceStatus;

oneway interface IVzwGpsStatusListener {
    void onGpsStatusChanged(int event);
    void onSvStatusChanged(int svCount, int fixCount, in int[] prn, in int[] prnInUse, in float[] snr, in float[] elevation, in float[] azimuth);
    void onSatStatusChanged(int svCount, int fixCount, in int[] prn, in int[] prnInUse, in int[] snr, in int[] elevation, in int[] azimuth);
    void onGpsDeviceStatusChanged(in VzwGpsDeviceStatus deviceStatus);
}
