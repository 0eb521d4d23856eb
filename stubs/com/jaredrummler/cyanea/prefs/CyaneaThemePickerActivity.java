// Stand-in for Cyanea's theme picker screen (library not served): an empty screen.
package com.jaredrummler.cyanea.prefs;

import androidx.appcompat.app.AppCompatActivity;

public class CyaneaThemePickerActivity extends AppCompatActivity {
}
