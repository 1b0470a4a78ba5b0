/*
 * When created, inflates activity_pay and puts the device id held by the SharedPref singleton into
 * the pay_device_id text view.
 */
package com.solnobex.free.authority.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;

/**
 * Shows the plans and the device id to quote when paying. Payment is confirmed by the licence
 * server, so nothing here marks the app paid.
 */
public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        TextView deviceId = (TextView) findViewById(R.id.pay_device_id);
        // The id is read once, in onCreate, so a later change shows only after the screen is
        // recreated.
        deviceId.setText(SharedPref.getInstance(getApplicationContext()).getDeviceId());
    }
}
