package com.cybemex.location;
parcelable VzwGpsDeviceStatus;
