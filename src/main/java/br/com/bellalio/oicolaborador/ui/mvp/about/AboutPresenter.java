/*
 * A stateless binder that copies the app version and the about text from AboutModel into
 * AboutView.
 */
package br.com.bellalio.oicolaborador.ui.mvp.about;

public class AboutPresenter {

	public static void bind(AboutActivity activity, AboutModel model, AboutView view)  {
		
		/*
       	 * Application Version
       	 */
       	String version = model.getAppVersion(activity);
       	
       	// A null version leaves the version label with its layout text.
       	if(version != null) {
       	
       		view.setAppVersion(version);
       	}
       	
        /*
         * About
         */
        view.setAbout(model.getAbout(activity));
        
    }
}
