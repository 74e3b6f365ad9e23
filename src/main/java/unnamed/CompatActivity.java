package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** The support library's AppCompatActivity under the name that the app's screens use. */
public class CompatActivity extends AppCompatActivity {
}
