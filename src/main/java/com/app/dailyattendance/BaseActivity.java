/*
 * Parent of the form activities here; its onCreate only calls AppCompatActivity's own.
 */
package com.app.dailyattendance;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
