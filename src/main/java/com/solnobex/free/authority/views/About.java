/*
 * Activity that shows the activity_about layout when it is created and does nothing else.
 */
package com.solnobex.free.authority.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solnobex.free.authority.R;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
