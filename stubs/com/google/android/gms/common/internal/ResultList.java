// Stand-in for Play services' TelemetryData, a library internal this fragment reaches.
package com.google.android.gms.common.internal;

import java.util.List;

import app.playservices.ServiceEntry;

public class ResultList {
    public final int version;
    public final List<ServiceEntry> entries;

    public ResultList(int version, List<ServiceEntry> entries) {
        this.version = version;
        this.entries = entries;
    }
}
