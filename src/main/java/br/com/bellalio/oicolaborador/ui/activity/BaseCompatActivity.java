package br.com.bellalio.oicolaborador.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's activities.
 */
public class BaseCompatActivity extends AppCompatActivity {
}
