/*
 * Shows the profile layout and, on a click, returns RESULT_OK with an empty intent and closes
 * itself.
 */
package arun.myapp.tabletennisapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MyProfile extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);
        
 
    }

	public void onClick(View v) {
    	
    	Intent i = new Intent();
        setResult(RESULT_OK,i);
        finish();
    	} 
    

}
