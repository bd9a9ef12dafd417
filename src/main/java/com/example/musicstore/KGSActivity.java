/*
 * An AppCompatActivity subclass that adds no behavior of its own.
 */
package com.example.musicstore;

import androidx.appcompat.app.AppCompatActivity;

public class KGSActivity extends AppCompatActivity {
}
