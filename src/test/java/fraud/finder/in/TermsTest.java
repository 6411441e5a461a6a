/*
 * Checks that the terms and privacy links on the login screen each open Termsscreen with its title
 * and the matching portal page in the WebView.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import fraud.finder.in.Activity.LoginActivity;
import fraud.finder.in.Activity.Termsscreen;

import org.junit.Test;

public class TermsTest extends ScreenTestBase {

    @Test
    public void loginLinksOpenTermsAndPrivacyPages() {
        LoginActivity login = (LoginActivity) launch();
        tap(login, R.id.terms);
        Termsscreen terms = (Termsscreen) next();
        assertEquals("Terms of Services", text(terms, R.id.tv_title));
        // Robolectric's WebView shadow records the URL passed to loadUrl instead of fetching it.
        assertEquals("https://portal.example/front/home/terms", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        tap(login, R.id.policy);
        Termsscreen policy = (Termsscreen) next();
        assertEquals("Privacy Policy", text(policy, R.id.tv_title));
        assertEquals("https://portal.example/front/home/privacy", shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
