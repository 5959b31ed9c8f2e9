package compat.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's plain screens that run outside the main activity (the photo viewer): an
 * AppCompatActivity, whose action bar is the toolbar.
 */
public class ToolbarActivity extends AppCompatActivity {
}
