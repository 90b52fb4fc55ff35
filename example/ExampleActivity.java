/*
 * The library's example: an app's Activity that asks for the permissions and, once they are all
 * held, shows where the device is.
 */
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.smartbowlib.BluetoothHelper;
import com.example.smartbowlib.GPSTool;

public class ExampleActivity extends Activity {
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        setContentView(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a device, onResume runs again after each permission dialog closes.
        if (BluetoothHelper.requestPermissions(this)) {
            String[] address = GPSTool.getAddress(this);
            text.setText(address == null ? "No address found" : TextUtils.join(", ", address));
        }
    }
}
