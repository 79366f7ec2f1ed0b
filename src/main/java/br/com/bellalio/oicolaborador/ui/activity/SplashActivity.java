/*
 * Shows the launch screen, first checking that a bundled drawable can be loaded; if it cannot, it
 * hands off to SplashCorruptedActivity and stops. Otherwise it keeps the incoming intent's data
 * URI and sets up analytics. From onPostCreate it starts a background thread that waits up to
 * _splashTime ms, then opens the login flow with that URI and finishes.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.ActivityActionsUtils;
import br.com.bellalio.oicolaborador.utils.GTMHelper;

import timber.log.Timber;

public class SplashActivity extends BaseCompatActivity {

    /**
     * The wait loop reads this every 100 ms; once it is false the loop exits at its next check and
     * the login step runs at once.
     */
    protected boolean _active = true;
    Context mActivity;
    Uri url;

    /**
     * Splash screen timer.
     */
    protected int _splashTime = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Probe resource: loading throws NotFoundException when the installed resources are
            // incomplete, which routes to the corrupted-install screen.
            ContextCompat.getDrawable(this, R.drawable.resource_check);
        } catch (Resources.NotFoundException e) {
            startActivity(SplashCorruptedActivity.intent(this));
            overridePendingTransition(0, 0);
            finish();
            // Returning here skips setContentView and analytics setup for a broken install.
            return;
        } catch (Exception e) {

            Timber.e(e, "Error while starting app");
        }

        // Read before the wait starts so the deep-link data reaches startLoginActivity; it is null
        // when the launching intent carried no data.
        url = getIntent().getData();

        setContentView(R.layout.activity_splash);
        mActivity = this;
        setupFirebaseAnalytics();
    }

    private void setupFirebaseAnalytics() {
        GTMHelper.initiateFirebase(this);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Thread for displaying the SplashActivity
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Sleeps in 100 ms slices so a change to _active is seen within one slice
                    // rather than after the full wait.
                    while (_active && (waited < _splashTime)) {
                        sleep(100);
                        if (_active) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {

                    // do nothing
                } finally {
                    // In finally so login opens whether the wait completes, is cut short by
                    // _active, or is interrupted.
                    ActivityActionsUtils.startLoginActivity(SplashActivity.this, url);
                    finish();
                }
            }
        };
        splashTread.start();
    }

}
