package com.cybemex.location;
parcelable VzwGpsConfigInit;
