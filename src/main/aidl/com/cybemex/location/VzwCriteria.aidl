package com.cybemex.location;
parcelable VzwCriteria;
