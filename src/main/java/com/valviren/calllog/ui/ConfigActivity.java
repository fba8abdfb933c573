/*
 * Shows the help screen and swaps a "$$$" marker in one intro string for the home icon. Its button
 * opens a mail chooser whose subject carries the app version, the device and the app age. Whenever
 * the activity is paused, it records the current time through LifecycleUtils and finishes itself.
 */
package com.valviren.calllog.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valviren.calllog.R;
import com.valviren.calllog.application.ExceptionHandler;
import com.valviren.calllog.utils.LifecycleUtils;
import com.valviren.calllog.utils.LogUtils;

/**
 * Activity which defines the help screen.
**/
public class ConfigActivity extends Activity {
	private static final String HOME_STRING = "$$$";
			
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ExceptionHandler.checkForErrorsAndEmail(this);
        setContentView(R.layout.main_help);
        
        final TextView textView = (TextView)findViewById(R.id.widget_textView_intro4);
        // The marker is searched for in the raw resource text. A result of -1 leaves the text
        // exactly as the layout set it.
        final int home_string_loc = getResources().getText(R.string.noWidget_intro4).toString().indexOf(HOME_STRING);
        if(home_string_loc != -1){
        	// The SPANNABLE buffer type is what allows the following cast to Spannable and the
        	// span to be attached.
        	textView.setText(R.string.noWidget_intro4, TextView.BufferType.SPANNABLE);
        	final Spannable span = (Spannable) textView.getText();
			// The icon covers exactly the marker's three characters, so they show as the image
			// instead of as text.
			span.setSpan(
					new ImageSpan(ConfigActivity.this, R.drawable.home_icon),
					home_string_loc, home_string_loc + HOME_STRING.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        final Button emailButton = (Button) findViewById(R.id.withWidget_button_email);
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                sendFeedbackEmail();
            }
        });
    }
    
    private void sendFeedbackEmail() {
        // These fallbacks let the subject still be built if the package lookup fails, giving
        // "Unknown" and -1.
        String version = "Unknown";
        int versionCode = -1;
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("ConfigActivity.sendFeedbackEmail() NameNotFoundException", e);
        }

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@calllog.example"});
        // The subject reads like "[CallLogWidget] Feedback on v<name>[<code>] on a
        // [<brand>_<model>_<age in ms>]".
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[CallLogWidget] Feedback on v" +
                version + "[" + versionCode + "] on a [" + Build.BRAND + "_" + Build.MODEL + "_" + 
                LifecycleUtils.getAppAge(this) + "]");
        
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
    
    /**
     * Finishing on pause means leaving the help screen removes it, so it is not resumed later.
     */
    protected final void onPause() {
    	LifecycleUtils.updateNow(this);
    	
        finish();
    	super.onPause();
    }
}
