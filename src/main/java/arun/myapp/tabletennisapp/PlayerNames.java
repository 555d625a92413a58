/*
 * Lets the user edit two player or team names, pre-filled from the Team1 and Team2 extras, and
 * returns both to the calling activity when clicked.
 */
package arun.myapp.tabletennisapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class PlayerNames extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playernames);
		try {
		EditText txt_player1 = (EditText) this.findViewById(R.id.Player1);
		EditText txt_player2 = (EditText) this.findViewById(R.id.Player2);
		txt_player1.setText(getIntent().getStringExtra("Team1"));
		txt_player2.setText(getIntent().getStringExtra("Team2"));
		} catch (Exception e) {
		}
 
    }

	public void onClick(View v) {
    	
    	Intent data = new Intent();
    	EditText txt_player1 = (EditText) this.findViewById(R.id.Player1);
		EditText txt_player2 = (EditText) this.findViewById(R.id.Player2);
    	// Both names travel as one data URI joined by '>', so Ann and Bob give Ann>Bob and the
    	// caller splits on that character.
    	data.setData(Uri.parse(txt_player1.getText().toString()+">"+txt_player2.getText().toString()));
        setResult(RESULT_OK,data);
        finish();
    	} 
    

}
