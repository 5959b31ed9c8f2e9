/*
 * Start screen on the watch. Each time it resumes, it listens for messages and asks the phone to
 * open its app by sending /st-open-mobile-app. That message is queued until the client is
 * connected and a node is known. When the phone reports that its app opened, the screen hides the
 * loading views and hands over to WorkoutActivity; an app-closed message just finishes it.
 */
package com.drabedex.sportstracker.wear;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.wear.workout.WorkoutActivity;

public class MainActivity extends BaseWearActivity {
    private ProgressBar loadingBar;
    private TextView loadingText;
    private TextView informationText;
    private Handler handler;

    private MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessage(String path) {
            if ("/st-app-closed".equals(path)) {
                finish();
            } else if ("/st-mobile-app-opened".equals(path)) {
                loadingBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                // Finishing before starting the workout screen keeps this screen out of the back
                // stack.
                finish();
                startActivity(new Intent(MainActivity.this, WorkoutActivity.class));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_aw_activity_main);
        handler = new Handler();
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The stub inflates its layout later, so the views are fetched once it reports the layout;
        // until then these fields are null.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                loadingBar = (ProgressBar) findViewById(R.id.barLoading);
                loadingText = (TextView) findViewById(R.id.txtLoading);
                informationText = (TextView) findViewById(R.id.txtInformation);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        messageClient.addMessageListener(messageListener);
        messageClient.sendMessage("/st-open-mobile-app", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed on pause, so messages that arrive while the screen is hidden neither finish it
        // nor relaunch the workout screen.
        messageClient.removeMessageListener(messageListener);
    }
}
