// Stand-in for Cyanea's activity base (library not served): an AppCompatActivity with the window background from the Cyanea stand-in.
package com.jaredrummler.cyanea.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.cyanea.Cyanea;

public class CyaneaAppCompatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Cyanea.instance.getBackgroundColor());
    }
}
