/*
 * Turns a tap in the picture-source dialog into an event on the given HomeView: index 0 fires
 * PICK_FROM_CAMERA_CLICKED and any other index fires PICK_FROM_GALLERY_CLICKED, then the dialog is
 * dismissed.
 */
package br.com.bellalio.oicolaborador.ui.mvp.home;

import android.content.DialogInterface;

class PictureSourceListener implements DialogInterface.OnClickListener {

	final HomeView homeView;
	
    PictureSourceListener(HomeView homeView) {
    	this.homeView = homeView;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
        	homeView.fireListener(HomeView.ListenerTypes.PICK_FROM_CAMERA_CLICKED);
        } else {
        	homeView.fireListener(HomeView.ListenerTypes.PICK_FROM_GALLERY_CLICKED);
        }
        dialog.dismiss();
    }
    
}
