package com.cybemex.location;
parcelable VzwLocation;
