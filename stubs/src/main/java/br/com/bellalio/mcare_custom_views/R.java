// Stand-in for the mcare_custom_views library R: its styleable resolves to the app's generated one.
package br.com.bellalio.mcare_custom_views; public final class R { public static final class styleable extends br.com.bellalio.oicolaborador.R.styleable {} }
