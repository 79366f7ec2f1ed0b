package br.com.bellalio.oicolaborador.ui.mvp.about;

public class AboutPresenter {

	public static void bind(AboutActivity view, AboutModel model, AboutView eventer)  {
		
		/*
       	 * Application Version
       	 */
       	String version = model.getAppVersion(view);
       	
       	// A null version leaves the version text as the layout defines it.
       	if(version != null) {
       	
       		eventer.setAppVersion(version);
       	}
       	
        /*
         * About
         */
        eventer.setAbout(model.getAbout(view));
        
    }
}
