/*
 * Only inflates the activity_main layout when created; it holds no state and handles no input.
 */
package musicpic.makeup.beauty.selfie.beautycamera.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import musicpic.makeup.beauty.selfie.beautycamera.R;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
