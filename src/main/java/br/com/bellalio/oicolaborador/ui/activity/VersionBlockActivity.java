/*
 * Blocks use of the app with a message asking the user to update. Callers pass a serialized
 * MessageVO under VERSION_BLOCK_DATA and a target URL under VERSION_BLOCK_URL. onCreate binds the
 * views first, then copies title, text and button label from the message and wires the button to
 * open the URL and close this screen.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.bellalio.customTypedFace.TypefacedButton;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.vo.MessageVO;

public class VersionBlockActivity extends BaseCompatActivity {

    /**
     * Extra keys that the launching intent must use for the message and the URL.
     */
    public static final String VERSION_BLOCK_DATA = "versionBlockData";
    public static final String VERSION_BLOCK_URL = "versionBlockUrl";


    private TextView mTitle;
    private TextView mMessage;
    private TypefacedButton mUpdateButton;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_block);
        findViews();
        
        if (getIntent()!=null){
            Bundle params = getIntent().getExtras();
            // Without extras the views keep their layout defaults and the button gets no click
            // listener.
            if (params != null){
                MessageVO messageVO = (MessageVO) params.getSerializable(VERSION_BLOCK_DATA);
                String url = params.getString(VERSION_BLOCK_URL);
                updateContentView(messageVO, url);
            }
        }
    }

    private void findViews(){
        mTitle = findViewById(R.id.block_title);
        mMessage = findViewById(R.id.block_message);
        mUpdateButton = findViewById(R.id.btn_update);
    }

    /**
     * messageVO must be non-null because its getters are called directly; url is captured by the
     * click listener and parsed only on tap.
     */
    private void updateContentView(MessageVO messageVO, String url){
        mTitle.setText(messageVO.getTitle());
        mMessage.setText(messageVO.getText());
        mUpdateButton.setText(messageVO.getButtonText());
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW hands the URL to whichever app handles it, then finish leaves the
                // block screen.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                finish();
            }
        });
    }

}
