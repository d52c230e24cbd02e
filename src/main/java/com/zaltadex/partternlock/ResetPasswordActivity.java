/*
 * Changes an existing gesture lock in two stages: the user first draws the old pattern, whose md5
 * must equal the "fingerpattern" extra, and only then draws the new pattern twice. The needverify
 * flag picks the stage inside the one completion listener. password2 holds the first drawing of
 * the new pattern until the confirming drawing arrives. A forgotten pattern can be bypassed
 * through SysPasswordActivity with the "pwdhash" extra; its RESULT_OK clears needverify just as a
 * correct old pattern does. On success the md5 of the new pattern is returned and the screen
 * closes a second later.
 */
package com.zaltadex.partternlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.utils.DataExchangeUtil;
import com.zaltadex.utils.ResourceUtil;
import com.zaltadex.utils.StringUtil;

/**
 * 手势重置解锁Activity
 */
public class ResetPasswordActivity extends Activity {

	private LocusPassWordView lpwv;
	private ImageView imgLock;
	/**
	 * First drawing of the new pattern; starting as "" makes the first valid drawing land here
	 * instead of being compared.
	 */
	private String password2 = "";
	/**
	 * Latest drawing while in the new-pattern stage, checked against password2 by setpassword.
	 */
	private String password;
	/**
	 * True while the old pattern still has to be matched; it is set false by a match or by an
	 * accepted account password and never set back to true.
	 */
	private boolean needverify = true;
	/**
	 * md5 of the current pattern, supplied by the caller; each old-pattern drawing is hashed and
	 * compared with it.
	 */
	private String fingerpattern;
	/**
	 * Request code for SysPasswordActivity, matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResource(this.getBaseContext(),"resetpassword_activity"));
		Intent intent = this.getIntent();
		// getExtras() is used directly, so the launching intent must carry extras.
		fingerpattern= intent.getExtras().getString("fingerpattern");
		showTitle( DataExchangeUtil.strMap.get("Msg_PleaseSetOldFingerPatternLock"));
		lpwv = (LocusPassWordView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"mLocusPassWordView"));
		imgLock = (ImageView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"imgLock"));
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// Stage one: a mismatch shows the failure text and clears the grid but keeps
				// needverify set, so the user may retry; the shown code sets no limit on attempts.
				if(needverify){
					// 先验证旧手势密码，通过后再设置新手势密码
					if (StringUtil.md5(mPassword).equals(fingerpattern)) {
						showTitle(DataExchangeUtil.strMap.get("Msg_PleaseSetYourNewFingerPatternLock"));
						showDialog("");
						needverify = false;
						// The grid is cleared before the first drawing of the new pattern.
						lpwv.clearPassword();
						imgLock.setImageResource(ResourceUtil.getDrawableResource(getBaseContext(),"unlock"));
					} else {
						showDialog(DataExchangeUtil.strMap.get("Msg_failure"));
						lpwv.clearPassword();
					}
				}else{
					// In stage two every drawing goes to setpassword, which decides whether it is
					// the first drawing or the confirming one.
					password = mPassword;
					setpassword();
				}
				
			}
		});
		// One handler serves both text buttons; it resolves each id by name on every click and
		// compares it with the clicked view.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {  
            public void onClick(View v) {  
            	if(v.getId()==ResourceUtil.getIdResource(getBaseContext(),"tvForgetPassword")){
            		ForgetPassword();
            	} 
            	if(v.getId()==ResourceUtil.getIdResource(getBaseContext(),"tvCanel")){
            		Canel();
            	} 
            }  
        };  
        TextView buttonCanel = (TextView)findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"tvCanel")); 
        canelText(DataExchangeUtil.strMap.get("Msg_Cancel"));
        buttonCanel.setOnClickListener(mOnClickListener); 
        TextView tvForgetPassword = (TextView)findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"tvForgetPassword")); 
        forgetText( DataExchangeUtil.strMap.get("Msg_ForfotPassWord"));
        tvForgetPassword.setOnClickListener(mOnClickListener); 
        

	}
	/**
	 * Passes the account password hash from the launching intent's "pwdhash" extra on to
	 * SysPasswordActivity; its outcome comes back through onActivityResult.
	 */
	private void ForgetPassword(){
		Intent old_intent = this.getIntent();
		String pwdhash= old_intent.getExtras().getString("pwdhash");
		Intent new_intent = new Intent();
		new_intent.setClass(this, SysPasswordActivity.class);
		new_intent.putExtra("pwdhash",pwdhash);
		startActivityForResult(new_intent, REQUEST_CODE);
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
	 * Two-drawing confirmation: the first valid drawing moves into password2 and password is
	 * emptied, and the next must equal it. Drawing A then A saves A and returns md5(A); drawing A
	 * then B clears both fields and starts over.
	 */
	private void setpassword() {
		if (StringUtil.isNotEmpty(password)) {
			// The value "-1" gets the same message as an empty drawing; password2 is left alone,
			// so a pending first drawing still counts.
			if (password.equals("-1")) {
				showDialog(DataExchangeUtil.strMap.get("Msg_FingerPatternMustGreaterThanThree"));
				lpwv.clearPassword();
			}else{
				if (!StringUtil.isNotEmpty(password2)) {
					password2 = password;
					password = "";
					showTitle(DataExchangeUtil.strMap.get("Msg_PleaseSetYourFingerPatternLockAgain"));
					showDialog("");
					lpwv.clearPassword();
				} else {
					if (password.equals(password2)) {
						// The view is handed the confirmed pattern before the result intent is
						// built.
						lpwv.resetPassWord(password);
						showTitle( DataExchangeUtil.strMap.get("Msg_SetSuccess"));
						showDialog("");
						Intent mIntent = new Intent();
		                mIntent.putExtra("success",true);
		                // Only the md5 is returned, the same form the caller passes in as
		                // "fingerpattern".
		                mIntent.putExtra("fingerpattern",StringUtil.md5(password));
						// 设置结果，并进行传送
						this.setResult(Activity.RESULT_OK, mIntent);
						imgLock.setImageResource(ResourceUtil.getDrawableResource(getBaseContext(),"lock"));
						// The result is already set; finish is delayed by 1000 ms so the success
						// title and lock icon stay on screen.
						Handler handler = new Handler();
						Runnable updateThread = new Runnable() {
							public void run() {
								finish();
							}
						};
						handler.postDelayed(updateThread, 1000);
					} else {
						// A mismatch discards both drawings, so the new pattern must be drawn
						// twice again.
						password = "";
						password2 = "";
						showDialog(DataExchangeUtil.strMap.get("Msg_failure"));
						showTitle( DataExchangeUtil.strMap.get("Msg_PleaseSetYourNewFingerPatternLock"));
						lpwv.clearPassword();
					}
				}
			}
		} else {
			if (password.equals("-1")) {
				showDialog(DataExchangeUtil.strMap.get("Msg_FingerPatternMustGreaterThanThree"));
				lpwv.clearPassword();
			}else{
				// This rejection path leaves the grid as drawn, unlike the others.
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

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back with no key repeat sets a RESULT_CANCELED result with success false and an empty
	 * pattern, then defers to the default key handling.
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
	 * An accepted account password skips the old-pattern check and moves straight to drawing the
	 * new pattern; any other result leaves stage one in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_CODE && resultCode==RESULT_OK){
			needverify = false;
			showDialog("");
			showTitle(DataExchangeUtil.strMap.get("Msg_PleaseSetYourNewFingerPatternLock"));
		}
	}
	private void canelText(String info){
		TextView tvCanel = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(), "tvCanel"));
		tvCanel.setText(info);
	}
	private void forgetText(String info){
		TextView tvForgetPassword = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(), "tvForgetPassword"));
		tvForgetPassword.setText(info);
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
