/*
 * Sets a new gesture lock by asking for the same pattern twice. Every completed drawing goes to
 * setpassword, which parks the first valid one in password2 and compares the next with it. On a
 * match the pattern is handed to the view, its md5 is returned with RESULT_OK and the screen
 * closes a second later; on a mismatch both drawings are discarded. Cancel and the back key return
 * RESULT_CANCELED with success false and an empty pattern.
 */
package com.zaltadex.partternlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.utils.DataExchangeUtil;
import com.zaltadex.utils.ResourceUtil;
import com.zaltadex.utils.StringUtil;

/**
 * 手势设置Activity
 */
public class SetPasswordActivity extends Activity {

	private LocusPassWordView lpwv;
	private ImageView imgLock;
	/**
	 * First drawing of the pattern; "" means the next valid drawing is the first one.
	 */
	private String password2 = "";
	/**
	 * Set false in onCreate when the view reports no stored pattern.
	 */
	private boolean needverify = true;
	/**
	 * Latest completed drawing, written by the completion listener before setpassword runs.
	 */
	private String password;
	public static String TAG = "SetPasswordActivity";
	/**
	 * Sends the message both to standard output and to the Android log under TAG.
	 */
	private void Log_print(String Info){
		System.out.println(Info);
		Log.i(TAG,Info);
	};
	static final int FAIL = 0;
	static final int SUCCESS = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResource(this.getBaseContext(),"setpassword_activity"));
		lpwv = (LocusPassWordView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"mLocusPassWordView"));
		imgLock = (ImageView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"imgLock"));
		// There is no old-pattern check here; every drawing goes straight to the two-drawing
		// confirmation.
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				password = mPassword;
				setpassword();
			}
		});
		// One handler for the text buttons, choosing the action by comparing the clicked view's id
		// with ids resolved by name.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {  
            public void onClick(View v) {  
            	if(v.getId()==ResourceUtil.getIdResource(getBaseContext(),"tvReset")){
            		lpwv.clearPassword();
            	} 
            	if(v.getId()==ResourceUtil.getIdResource(getBaseContext(),"tvCanel")){
            		Canel();
            	} 
            }  
        };  
        TextView buttonCanel = (TextView)findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"tvCanel")); 
        buttonCanel.setOnClickListener(mOnClickListener); 
        canelText(DataExchangeUtil.strMap.get("Msg_Cancel"));
        showTitle( DataExchangeUtil.strMap.get("Msg_PleaseSetYourFingerPatternLock"));
        if(lpwv.isPasswordEmpty()){
        	needverify = false;
        }
	}

	/**
	 * Back with no key repeat sets a RESULT_CANCELED result with an empty pattern, then defers to
	 * the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent mIntent = new Intent();
	        mIntent.putExtra("success",false);
	        mIntent.putExtra("fingerpattern","");
			this.setResult(RESULT_CANCELED, mIntent);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Sets the same cancelled result as the back key, then finishes at once.
	 */
	private void Canel() {
		Intent mIntent = new Intent();
        mIntent.putExtra("success",false);
        mIntent.putExtra("fingerpattern","");
		this.setResult(RESULT_CANCELED, mIntent);
		this.finish();
	}
	/**
	 * Example: drawing A stores A in password2 and asks for it again; drawing A again saves it and
	 * returns md5(A), while drawing B instead resets both fields and the title.
	 */
	private void setpassword() {
		if (StringUtil.isNotEmpty(password)) {
			// "-1" is rejected and the grid is cleared, while password2 is kept, so a pending
			// first drawing still counts.
			if (password.equals("-1")) {
				showDialog(DataExchangeUtil.strMap.get("Msg_FingerPatternMustGreaterThanThree"));
				lpwv.clearPassword();
			}else{
				if (!StringUtil.isNotEmpty(password2)) {
						// Moving the drawing out of password makes the next call take the
						// comparison branch.
						password2 = password;
						password = "";
						showTitle( DataExchangeUtil.strMap.get("Msg_PleaseSetYourFingerPatternLockAgain"));
						showDialog("");
						lpwv.clearPassword();
				} else {
					if (password.equals(password2)) {
						// The view receives the pattern itself, and the caller receives only its
						// md5.
						lpwv.resetPassWord(password);
						showDialog("");
						showTitle( DataExchangeUtil.strMap.get("Msg_SetSuccess"));
						Intent mIntent = new Intent();
		                mIntent.putExtra("success",true);
		                mIntent.putExtra("fingerpattern",StringUtil.md5(password));
						
						// 设置结果，并进行传送
						this.setResult(Activity.RESULT_OK, mIntent);
						imgLock.setImageResource(ResourceUtil.getDrawableResource(getBaseContext(),"lock"));
						// The result is set first; finish is delayed by 1000 ms so the success
						// title and lock icon can be seen.
						Handler handler = new Handler();
						Runnable updateThread = new Runnable() {
							public void run() {
								finish();
							}
						};
						handler.postDelayed(updateThread, 1000);
					} else {
						// A mismatch clears both fields, so the user has to draw the pattern twice
						// again.
						password = "";
						password2 = "";
						showDialog(DataExchangeUtil.strMap.get("Msg_failure"));
						showTitle( DataExchangeUtil.strMap.get("Msg_PleaseSetYourFingerPatternLock"));
						lpwv.clearPassword();
						
					}
				}
			}
		} else {
			if (password.equals("-1")) {
				showDialog(DataExchangeUtil.strMap.get("Msg_FingerPatternMustGreaterThanThree"));
				lpwv.clearPassword();
			}else{
				// The grid is left as drawn here, unlike the other rejection paths.
				showDialog( DataExchangeUtil.strMap.get("Msg_FingerPatternMustGreaterThanThree"));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	private void canelText(String info){
		TextView tvCanel = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(), "tvCanel"));
		tvCanel.setText(info);
	}
	//显示手势操作结果信息
	private void showDialog(String title) {
		TextView txtInfo = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"txtInfo"));
		txtInfo.setText(title);
	}
	//显示标题
	private void showTitle(String title) {
		TextView txtTitle = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"txtTitle"));
		txtTitle.setText(title);
	}
}
