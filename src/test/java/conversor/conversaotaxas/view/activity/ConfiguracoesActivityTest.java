/*
 * Drives the settings screen under Robolectric and checks it against the default shared
 * preferences. Each test builds the activity, finds preferences inside the fragment held in
 * R.id.mycontent, and often writes values straight to the store to see how summaries and the
 * preference list react. The order of calls matters: values stored before setup are read when the
 * screen opens, while values stored after setup must reach the open screen as change
 * notifications. The three store buttons share one helper, which checks the market address first
 * and then the http page, with activity checking switched on and only a browser able to resolve
 * it.
 */
package conversor.conversaotaxas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdView;

import conversor.conversaotaxas.view.R;
import conversor.conversaotaxas.view.custom.MyPreferenceCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The deprecation suppression covers the android.preference classes that the tests read.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesActivityTest {

    /**
     * Keys of the four list preferences, in the same order as the expected summaries in the first
     * test; the two arrays are matched by index.
     */
    private static final String[] LISTAS = {"pref_qtdeSegundos", "modoAutomatico",
            "pref_qtde_casas_decimais_moedas", "pref_qtde_casas_decimais_taxa"};

    /**
     * Robolectric gives each test a fresh application, so this store starts empty in every test
     * until the test writes to it.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * setup() runs the activity through create, start, resume and visible, so the fragment and its
     * preferences exist when this returns.
     */
    private static ConfiguracoesActivity abre() {
        return Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
    }

    private static Preference pref(ConfiguracoesActivity activity, String chave) {
        // findPreference returns null when the key is not in the hierarchy, and the tests use that
        // to prove a preference was removed.
        return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.mycontent))
                .findPreference(chave);
    }

    private static String sumario(ConfiguracoesActivity activity, String chave) {
        return pref(activity, chave).getSummary().toString();
    }

    private void guarda(String chave, String valor) {
        // commit() writes synchronously, so change listeners have already run and the value is
        // readable before the next assertion.
        prefs.edit().putString(chave, valor).commit();
    }

    @Test
    public void abreATelaComOsSumariosDosValoresPadrao() {
        // Stored before opening to check that a key with no preference on the screen stays in the
        // store untouched, as the asserts below show.
        guarda("qtdeMoedas", "3");
        ActivityController<ConfiguracoesActivity> controle =
                Robolectric.buildActivity(ConfiguracoesActivity.class).setup();
        ConfiguracoesActivity activity = controle.get();

        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertTrue(pref(activity, "configuracoes_gerais") instanceof MyPreferenceCategory);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mycontent)
                instanceof ConfiguracoesActivity.PrefsFragment);
        for (String chave : new String[] {"pref_ver_todas", "pref_sobre", "remover_anuncios"})
            assertNotNull(pref(activity, chave));
        assertNull(pref(activity, "qtdeMoedas"));
        assertEquals("3", prefs.getString("qtdeMoedas", null));
        // Labels the screen should show when nothing is stored for these keys, matched to LISTAS
        // by index.
        String[] esperados = {"3 segundos", "A cada intervalo", "2 casas", "20 casas"};
        for (int i = 0; i < LISTAS.length; i++) {
            System.out.println(pref(activity, LISTAS[i]).getTitle() + ": " + sumario(activity, LISTAS[i]));
            assertEquals(esperados[i], sumario(activity, LISTAS[i]));
        }

        // recreate tears down and rebuilds the activity; counting PrefsFragment instances then
        // checks that the restored fragment is not joined by a second copy.
        controle.recreate();
        int fragmentos = 0;
        for (android.app.Fragment fragmento : controle.get().getFragmentManager().getFragments())
            if (fragmento instanceof ConfiguracoesActivity.PrefsFragment)
                fragmentos++;
        assertEquals(1, fragmentos);
    }

    @Test
    public void mudarUmaListaMostraORotuloEscolhido() {
        ActivityController<ConfiguracoesActivity> controle =
                Robolectric.buildActivity(ConfiguracoesActivity.class).setup();
        ConfiguracoesActivity activity = controle.get();

        ((ListPreference) pref(activity, "pref_qtdeSegundos")).setValue("30");
        assertEquals("30 segundos", sumario(activity, "pref_qtdeSegundos"));
        // Written to the store rather than to the preference, so the summary can change only if
        // the open screen listens to the store.
        guarda("pref_qtde_casas_decimais_moedas", "6");
        assertEquals("6 casas", sumario(activity, "pref_qtde_casas_decimais_moedas"));
        guarda("pref_qtde_casas_decimais_taxa", "7");
        // "7" is stored, yet the expected summary is "5 casas": a value with no matching entry is
        // shown with the first entry's label, as the next test also checks on opening.
        assertEquals("5 casas", sumario(activity, "pref_qtde_casas_decimais_taxa"));
        prefs.edit().clear().commit();  // comes to the listener with a null key

        // Once the screen is closed, a change no longer reaches its preferences.
        Preference moedas = pref(activity, "pref_qtde_casas_decimais_moedas");
        // After destroy the screen is expected to stop listening, so the preference keeps the
        // summary it had before the write below.
        controle.pause().stop().destroy();
        guarda("pref_qtde_casas_decimais_moedas", "2");
        assertEquals("6 casas", moedas.getSummary().toString());
    }

    @Test
    public void valorGuardadoSemEntradaMostraAPrimeiraAoAbrir() {
        guarda("pref_qtde_casas_decimais_taxa", "7");
        assertEquals("5 casas", sumario(abre(), "pref_qtde_casas_decimais_taxa"));
    }

    @Test
    public void modoAutomaticoUmEscondeOsSegundosEOutroValorOsDevolveUmaVez() {
        ConfiguracoesActivity activity = abre();
        MyPreferenceCategory categoria = (MyPreferenceCategory) pref(activity, "configuracoes_gerais");
        // The count is taken before hiding, so the final assert shows the seconds preference came
        // back exactly once and not once per change.
        int quantas = categoria.getPreferenceCount();

        ((ListPreference) pref(activity, "modoAutomatico")).setValue("1");
        assertNull(categoria.findPreference("pref_qtdeSegundos"));
        assertEquals("Desligada", sumario(activity, "modoAutomatico"));
        // Two values other than "1" in a row: the first brings the seconds preference back, and
        // the second must not add it again.
        guarda("modoAutomatico", "2");
        guarda("modoAutomatico", "3");
        assertNotNull(categoria.findPreference("pref_qtdeSegundos"));
        assertEquals(quantas, categoria.getPreferenceCount());
    }

    @Test
    public void modoAutomaticoUmGuardadoAntesDeAbrirEscondeOsSegundos() {
        guarda("modoAutomatico", "1");
        assertNull(pref(abre(), "pref_qtdeSegundos"));
    }

    /** Clicks the button: the store app's address, and with no store app the same page over http. */
    private void abreALoja(String chave, String pacote) {
        ConfiguracoesActivity activity = abre();
        Preference botao = pref(activity, chave);

        // Calls the listener directly instead of clicking a view, so only the intent that the
        // listener starts is checked.
        botao.getOnPreferenceClickListener().onPreferenceClick(botao);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + pacote, intent.getDataString());

        String pagina = "http://play.google.com/store/apps/details?id=" + pacote;
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "navegador";
        navegador.activityInfo.name = "Navegador";
        // The browser is registered only for the http page. Once checkActivities(true) makes
        // startActivity fail for intents with no handler, the market address cannot resolve, so
        // the listener must fall back to the page.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(pagina)), navegador);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        botao.getOnPreferenceClickListener().onPreferenceClick(botao);
        assertEquals(pagina, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void verOutrosAplicativosAbreALoja() {
        abreALoja("pref_ver_todas", "conversor.conversaotaxas");
    }

    @Test
    public void sobreAbreALojaDesteAplicativo() {
        abreALoja("pref_sobre", "conversor.conversaotaxasbasico.usdinr");
    }

    @Test
    public void removerAnunciosAbreALojaDaVersaoPro() {
        abreALoja("remover_anuncios", "conversor.conversaotaxas.pro");
    }

    @Test
    public void upMostraASetaEFechaATela() {
        ConfiguracoesActivity activity = abre();
        ActionBar barra = activity.getSupportActionBar();
        // Bit test on the display options for the flag that draws the up arrow.
        assertTrue((barra.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // android.R.id.home is the id the action bar's up button reports; the screen must consume
        // it and finish.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
