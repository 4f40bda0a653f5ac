/*
 * Shows the app's settings screen: the activity loads a banner ad and hosts a PreferenceFragment,
 * and keeps every list preference's summary showing the label of its stored value. The activity
 * and the fragment share three static fields: the SharedPreferences, the listener and a map of
 * list preferences. The fragment fills the map when it is created. A change listener on the
 * SharedPreferences then looks preferences up there to refresh summaries. It also hides or shows
 * the seconds preference when "modoAutomatico" changes. The activity must register its listener
 * before the fragment is created, and onDestroy clears the shared map and category.
 */
package conversor.conversaotaxas.view.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import conversor.conversaotaxas.view.BuildConfig;
import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.custom.MyPreferenceCategory;

import java.util.HashMap;

public class ConfiguracoesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        // Runs before the fragment transaction so that sharedPrefs is set when
        // PrefsFragment.onCreate reads it; commit() only schedules the transaction, so the
        // fragment is created later.
        configuraPreferencias();

        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        PrefsFragment mPrefsFragment = new PrefsFragment();
        // Puts the settings fragment into the layout's container, replacing any fragment already
        // there.
        mFragmentTransaction.replace(R.id.mycontent,mPrefsFragment);
        mFragmentTransaction.commit();

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Static fields shared by the activity, fragment and listener; a new activity overwrites them,
     * and each activity unregisters its own listener in onDestroy.
     */
    private static SharedPreferences sharedPrefs;
    /**
     * Holds the most recently registered listener, which keeps it reachable; the field also tells
     * onDestroy whether this screen is still the newest one.
     */
    static PrefsChangeListener mPreferenceListener;
    /**
     * The listener this instance registered, so onDestroy unregisters exactly that one even after
     * a newer screen has overwritten mPreferenceListener.
     */
    private PrefsChangeListener listenerDestaTela;
    private void configuraPreferencias() {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        mPreferenceListener = listenerDestaTela = new PrefsChangeListener();
        sharedPrefs.registerOnSharedPreferenceChangeListener(mPreferenceListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only this screen's listener, so a newer screen keeps receiving changes.
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listenerDestaTela);
        // Lets go of this screen's preferences, unless a newer screen has already replaced them.
        if (mPreferenceListener == listenerDestaTela) {
            hashMap = null;
            category = null;
        }
    }

    /**
     * Without the super call, the bundle gets no view or fragment state from the superclass, and
     * onCreate builds a new PrefsFragment each time.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // O estado da activity não é salvo
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up/Home button acts like Back; any other item goes to the superclass.
        switch (item.getItemId()) {
// Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation") //PARA TIRAR AVISOS DE PreferenceFragment E getActivity
    public static class PrefsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.configuracoes_preference_activity);

            //Botão "Ver outros aplicativos"
            Preference buttonVerOutrosAplicativos = findPreference("pref_ver_todas");
            buttonVerOutrosAplicativos.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=conversor.conversaotaxas")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=conversor.conversaotaxas")));
                    }
                    return true;
                }
            });

            //Botão "Sobre mãe aplicação"
            Preference buttonSobre = findPreference("pref_sobre");
            buttonSobre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Context context;
                    // Starts from the build's application id, so the link still has a package if
                    // the context lookup below fails.
                    String minePackageName = BuildConfig.APPLICATION_ID;
                    try {
                        context = ConversaoMoedaManualActivity.getContextOfApplication();
                    } catch (Exception e) {
                        context = null;
                    }
                    try {
                        // If the context is null, the call throws; the exception is caught and the
                        // build's application id is kept.
                        minePackageName = context.getPackageName();
                    }catch(Exception e) {
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + minePackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + minePackageName)));
                    }
                    return true;
                }
            });

            // Must be assigned before the removal below and before inicializaListPreference,
            // because both use category.
            category = (MyPreferenceCategory) findPreference("configuracoes_gerais");

            //Removendo anuncios
            Preference buttonRemoverAnuncios = findPreference("remover_anuncios");
            buttonRemoverAnuncios.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=conversor.conversaotaxas.pro")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=conversor.conversaotaxas.pro")));
                    }
                    return true;
                }
            });
            // A new map for each fragment, so the shared listener updates this fragment's
            // preferences and not those of an earlier one.
            hashMap = new HashMap<>();

            // "qtdeMoedas" is never put in hashMap, so the listener finds no preference for that
            // key and leaves its summary alone.
            Preference pref = findPreference("qtdeMoedas");
            // remove a preferência "qtdeMoedas" da tela
            category.removePreference(pref);

            //  inicializa os sumários das preferências de lista
            inicializaListPreference("pref_qtdeSegundos", "3");
            // Must come after "pref_qtdeSegundos": the "modoAutomatico" branch looks that
            // preference up in hashMap, and would get null if it ran first.
            inicializaListPreference("modoAutomatico",    "3");
            inicializaListPreference("pref_qtde_casas_decimais_moedas", "2");
            inicializaListPreference("pref_qtde_casas_decimais_taxa", "20");
        }

        /**
         * Sets the summary of one list preference from its stored value, or from valorDefault when
         * nothing is stored. It records the preference in hashMap and, for "modoAutomatico",
         * applies the same show/hide rule as the listener.
         */
        private void inicializaListPreference(String chavePref, String valorDefault) {
            ListPreference listPref;
            Preference preferenceDoListener;
            String retrievedStringPreference;
            listPref = (ListPreference) findPreference(chavePref);
            // Covers a fragment created while sharedPrefs is still null; the listener registered
            // here is not this activity's listenerDestaTela.
            if (sharedPrefs == null) {    //inicializa as preferências caso ainda não tenham sido carregadas
                sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
                mPreferenceListener = new PrefsChangeListener();
                sharedPrefs.registerOnSharedPreferenceChangeListener(mPreferenceListener);
            }
            retrievedStringPreference = sharedPrefs.getString(chavePref,valorDefault);
            // Returns -1 when the stored value matches no entry value.
            int indiceRetrievedPreference = listPref.findIndexOfValue(retrievedStringPreference);
            // A stored value that matches no entry shows the first entry, as the listener does.
            listPref.setSummary(listPref.getEntries()[Math.max(indiceRetrievedPreference, 0)]);
            hashMap.put(chavePref,listPref);
            // A stored value of "1" removes the seconds preference from the category; any other
            // value adds it back.
            if (chavePref.equals("modoAutomatico")) {
                preferenceDoListener = hashMap.get("pref_qtdeSegundos");
                if (retrievedStringPreference.equals("1"))
                    category.removePreference(preferenceDoListener);
                else
                    category.addItemFromInflater(preferenceDoListener);
            }
        }
    }

    /**
     * The "configuracoes_gerais" category, from which the seconds preference is removed or
     * re-added; it is set by the fragment and cleared by onDestroy.
     */
    private static MyPreferenceCategory category;

    /**
     * Runs after a preference is stored, chooses a fallback value and a preference by key, and
     * sets that preference's summary to the label of the new value.
     */
    static class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        // Implements SharedPreferences.OnSharedPreferenceChangeListener
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // here you get the key of the preference that is changed
            // write your implementation for every key
            String retrievedStringPreference = "";
            // Stays null for a key the chain below does not handle, which skips the summary
            // update.
            Preference preferenceDoListener = null;
            // hashMap is only created when PrefsFragment is built; a change made before that is
            // ignored here, as is a clear() of all preferences, which comes with a null key.
            if (hashMap == null || key == null)
                return;
            // Each branch reads the new value with its own fallback and fetches the matching
            // preference from hashMap.
            if (key.equals("qtdeMoedas")) {
                retrievedStringPreference = prefs.getString(key, "2");  //qdte de moedas a serem visualizadas na tela
                preferenceDoListener = hashMap.get(key);
            } else if (key.equals("modoAutomatico")) {
                retrievedStringPreference = prefs.getString(key, "2");
                preferenceDoListener = hashMap.get(key);
                Preference preferenceSegundos = hashMap.get("pref_qtdeSegundos");
                // Same rule as at startup: "1" hides the seconds preference, any other value shows
                // it again.
                if (retrievedStringPreference.equals("1"))
                    category.removePreference(preferenceSegundos);
                else
                    category.addItemFromInflater(preferenceSegundos);
            } else if (key.equals("pref_qtdeSegundos")) {
                retrievedStringPreference = prefs.getString(key, "120");  //qtde de segundos desejada nas atualizações automáticas
                preferenceDoListener = hashMap.get(key);
            }
            else if (key.equals("pref_qtde_casas_decimais_moedas")) {
                retrievedStringPreference = prefs.getString(key, "2");  //qtde casas decimais moedas desejada
                preferenceDoListener = hashMap.get(key);
            }
            else if (key.equals("pref_qtde_casas_decimais_taxa")) {
                retrievedStringPreference = prefs.getString(key, "20");  //qtde casas decimais taxa desejada
                preferenceDoListener = hashMap.get(key);
            }
            // Finds the position of the value among the entry values and shows the entry at that
            // position. For example, with values {"1","2","3"} and "3" stored, i becomes 2; a
            // value that matches nothing leaves i at 0, so the first entry is shown.
            if (preferenceDoListener != null) {
                int i = 0;
                for (int j = 0; j < ((ListPreference) preferenceDoListener).getEntryValues().length; j++) {
                    if (((ListPreference) preferenceDoListener).getEntryValues()[j].equals(retrievedStringPreference)) {
                        i = j;
                        break;
                    }
                }
                ((ListPreference) preferenceDoListener).setSummary(((ListPreference) preferenceDoListener).getEntries()[i]);
            }
        }
    }

    /**
     * Maps the four keys that inicializaListPreference registers to their ListPreference objects.
     * The map is null until a fragment is created and again after the newest screen is destroyed.
     */
    private static HashMap<String, Preference> hashMap;
}
