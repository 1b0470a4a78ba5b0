/*
 * Activity that only inflates the activity_contact_us layout when it is created, and holds no
 * state or logic of its own.
 */
package com.solnobex.free.authority;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Contact_Us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
