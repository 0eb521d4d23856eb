// Stand-in for Cyanea's application class (library not served): sets up the Cyanea stand-in.
package com.jaredrummler.cyanea.app;

import android.app.Application;

import com.jaredrummler.cyanea.Cyanea;

public class CyaneaApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Cyanea.init(this);
    }
}
