package com.solnobex.free.authority.views;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened only by MainActivity.open_cases_view, which nothing calls.
 */
public class CaseActivity extends AppCompatActivity {
}
