package conversor.conversaotaxas.view.custom;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * The category of the settings screen, inflated from configuracoes_preference_activity.xml; the
 * settings screen takes preferences out of it and puts them back with addItemFromInflater.
 */
@SuppressWarnings("deprecation")
public class MyPreferenceCategory extends PreferenceCategory {

    /**
     * The inflater of the preference XML calls this two-argument constructor; without it the
     * settings file cannot inflate.
     */
    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
