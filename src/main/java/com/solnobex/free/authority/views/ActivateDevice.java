package com.solnobex.free.authority.views;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened only by MainActivity.activate_device, which only showTrialDialog reaches, which nothing calls.
 */
public class ActivateDevice extends AppCompatActivity {
}
