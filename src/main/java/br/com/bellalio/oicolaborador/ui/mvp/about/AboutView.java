/*
 * Inflates the About layout once and keeps its two text views. The setters write the version and
 * the description into them, and getView returns the root for the activity to install.
 */
package br.com.bellalio.oicolaborador.ui.mvp.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;

public class AboutView extends AbstractEventer {
	private View mView;
	private Context mContext;

	private TextView txtVersionNumber;
	private TextView txtAbout;

	/**
	 * Infla o layout da tela Sobre e obtém suas views.
	 * 
	 * @param context contexto usado para inflar o layout
	 */
	public AboutView(Context context) {
		this.mContext = context;
		// Inflated with no parent, so the root's layout params are not applied until the activity
		// attaches it.
		this.mView = LayoutInflater.from(mContext).inflate(R.layout.screen_about, null);
		
		this.txtVersionNumber = mView.findViewById(R.id.screenAbout_txtVersion);
		this.txtAbout = mView.findViewById(R.id.screenAbout_txtAbout);
		
	}
	


	public void setAppVersion(String version) {
			// The localized label comes first, then a space, then the version; label L and version
			// 2.1 give "L 2.1".
			txtVersionNumber.setText(this.mContext.getString(R.string.about_version) + " " + version);
	}

	public void setAbout(String about) {
		txtAbout.setText(about);	
	}

	public View getView() {
		return mView;
	}
}
