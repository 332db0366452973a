/*
 * Shows a dialog built from its arguments that cannot be cancelled and appears over the lock
 * screen with the screen kept on. The "TimerAlertDialog" argument picks the mode:
 * "RequestPosition" shows the "msg" warning, and any other value hides the warning and reads a
 * friend's coordinates. The buttons' work is done by AlertShowLocationClickListener and
 * AlertShowDismissListener, which receive this fragment.
 */
package com.lannorix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lannorix.gen.R;
import com.lannorix.util.Config;
import com.lannorix.util.LocationTracker;
import app.location.listener.FragmentHost;

public class AlertShow_location extends DialogFragment  {

    FragmentHost host;
	Bundle args;
	SharedPreferences prefs;
	View rootView;
	/**
	 * Set only outside the "RequestPosition" mode; Bundle.getDouble gives 0.0 when a key is
	 * missing.
	 */
	Double friendLatitude,friendLongitude;

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
      }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		host = (FragmentHost) getActivity();
		// Opened from a link or an SMS, no fix may exist yet: the positive button shares Config.lastLocation.
		if (Config.lastLocation == null) new LocationTracker(getActivity());
    	getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
    			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
    			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON  
    			  |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    					                      ); // show over the lock screen and keep the screen on
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// hide the dialog title
		this.setCancelable(false); // make sure this dialog don't get cancelled
		getDialog().setCanceledOnTouchOutside(false);
		rootView = inflater.inflate(R.layout.request_position_dialog,container,false);
		// The arguments and their "TimerAlertDialog" entry must be present; a missing one throws
		// NullPointerException below.
		args = this.getArguments();
		// Opens the private "pref" preferences file and keeps it in a field.
		prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		String message = args.getString("MESSAGE");
		TextView titleText = (TextView)rootView.findViewById(R.id.uTitleText);
		TextView requestMessageText = (TextView)rootView.findViewById(R.id.uRequestPostionMsgText);
		TextView warningText = (TextView)rootView.findViewById(R.id.uWarningText);
		requestMessageText.setText(message);
		Button requestPositionbtn = (Button)rootView.findViewById(R.id.uRequestPostionbtn);
		Button cancelbtn = (Button)rootView.findViewById(R.id.ucancel);
		requestPositionbtn.setText(args.getString("POSITIVE_BUTTON"));
		cancelbtn.setText(args.getString("NEGITIVE_BUTTON"));
		titleText.setText(args.getString("TITLE"));
		if(args.getString("TimerAlertDialog").equalsIgnoreCase("RequestPosition")){
			warningText.setText(args.getString("msg"));
		}else{
			warningText.setVisibility(View.GONE);
			friendLatitude =  args.getDouble("FRIEND_LATITUDE");
			friendLongitude =  args.getDouble("FRIEND_LONGITUDE");
		}
		requestPositionbtn.setOnClickListener(new AlertShowLocationClickListener(this));
			
		cancelbtn.setOnClickListener(new AlertShowDismissListener(this));
		
		
		
		return rootView;
    }
	
	
	
}
