package conversor.conversaotaxas.view.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The parent of the settings screen; it keeps the application context when it is created, for
 * the screens that read it through getContextOfApplication().
 */
public class ConversaoMoedaManualActivity extends AppCompatActivity {

    private static Context contextOfApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextOfApplication = getApplicationContext();
    }

    /**
     * Null until some instance has run onCreate; the field holds the application context, never
     * the activity, so it outlives every screen.
     */
    public static Context getContextOfApplication() {
        return contextOfApplication;
    }
}
