/*
 * Manages an empty marker file named a inside the directory given by the storage's c(): a()
 * creates it, returning false if it already exists or on an I/O error, which is logged; b() checks
 * that it exists; c() deletes it.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.io.IOException;

class n
{
    private final String a;
    private final io.fabric.sdk.android.services.c.a_2 b;
    
    public n(final String markerName, final io.fabric.sdk.android.services.c.a_2 storage) {
        this.a = markerName;
        this.b = storage;
    }
    
    private File d() {
        return new File(this.b.c(), this.a);
    }
    
    public boolean a() {
        try {
            return this.d().createNewFile();
        }
        catch (IOException ex) {
            io.fabric.sdk.android.d.i().e("CrashlyticsCore", "Error creating marker: " + this.a, ex);
            return false;
        }
    }
    
    public boolean c() {
        return this.d().delete();
    }
    
    public boolean b() {
        return this.d().exists();
    }
}
