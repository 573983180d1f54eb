/*
 * Hosts the native game engine. It hands the engine the document path, language, screen density,
 * the resource location inside the package, accelerometer readings and picked images, and then
 * starts the OpenFeint bridge. A license check runs in the background: on success it stores the
 * current hour in a file in the document directory, encoded with the device id. On a later
 * refusal, a stored hour no more than seven days old suppresses the error dialog. Screen
 * broadcasts keep the visible and locked flags current.
 */
package com.TelbeTia.TeamCanadaTableHockey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class TeamCanadaTableHockeyActivity extends Activity implements SensorEventListener
{
    public TeamCanadaTableHockeyView mView;
    
    private LicenseChecker				mChecker;
    private LicenseCheckerCallback 		mLicenseCheckerCallback;
    /**
     * A granted check sets this false and a refused one sets it true; it goes back to false while
     * the grace period holds.
     */
    public boolean						licenseFailed = false;

    public static final int SELECT_IMAGE = 0;	
    private static final long				SECOND_IN_MILLIS     = DateUtils.SECOND_IN_MILLIS;
	private static final long				MINUTE_IN_MILLIS     = DateUtils.MINUTE_IN_MILLIS;
	private static final long				HOUR_IN_MILLIS       = DateUtils.HOUR_IN_MILLIS;
	private static final long				DAY_IN_MILLIS        = DateUtils.DAY_IN_MILLIS;
	private static final long				WEEK_IN_MILLIS       = DateUtils.WEEK_IN_MILLIS;
	private static final long				GRACE_PERIOD         = DAY_IN_MILLIS * 7; 
	private static final long				TIME_INTERVAL        = HOUR_IN_MILLIS;
	private static final byte[] SALT = new byte[]
    { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
	private final static String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAimZAKxCy2QsdrQEyg1fYLDrjYB525vYom33G6WzWFkRaJ4vNCDqUeTd9gY0dxaCu8FFANwqxj9CM7EnjY9B8IqF7echQ/bAuTIGuxKckRtDaPlnqIA185iCYdfxRKED37yP4Gw3G9CzFXSqeCU4jvwejAbP6NLdeekygr4Wnh3khrS5lAf8u+L9wXUCXZ8HrhTWxHKCAGcpt0PeveAHsy0G7jNmc64AiaY5189ZCPfJDuSXPdHaeT4BfMfzyIo++SuwWkFEPdpC/Ol+iJAKD78r+pHr69/PTqo286VknNCybAb6AR/kaIBqdgWjLQJp7gaFP6NJheSad8z4F6DS78QIDAQAB";
	String docPath;
	public static String androidId;
	public boolean locked;
	public boolean visible;
	
	/**
	 * Screen off clears visible and sets locked, while screen on only sets visible, so between
	 * wake and unlock both flags are true; the user-present broadcast then clears locked.
	 */
	public class ScreenReceiver extends BroadcastReceiver 
	{
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
	    	{
	            visible = false;
	            locked = true;
	    	} 
	    	else 
	    	if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
	    	{
	            visible = true;
	    	}
			else
	    	if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) 
	    	{
	    		locked = false;
	    	}
	    }
	}
	
	
	private ScreenReceiver mScreenReceiver;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		// get the android device id
		androidId = Secure.getString(getContentResolver(), Secure.ANDROID_ID); 
		// Falls back to a fixed 16-digit hex string, because encodeDate and decodeDate mix
		// androidId into every stored date.
		if (androidId == null) {androidId = "0123456789abcdef";}
		
        super.onCreate(savedInstanceState);
        mView = new TeamCanadaTableHockeyView(this, getApplication());

		// get the document directory
        docPath = getFilesDir().getAbsolutePath();
		// docPath is also read by the license callback for the seed file, so it must be set before
		// the check starts.
		TeamCanadaTableHockeyLib.setDocPath(docPath);
		
		// initialize licensing
		initLicense();
		// The check finishes asynchronously; its callback may run at any later point and may show
		// a dialog over this activity.
		checkLicense();
		
		// app starts visible and unlocked
		visible = true;
		locked = false;
		
	    setContentView(mView);
	    
	    // detect device language
	    int lang = TeamCanadaTableHockeyLib.LANGUAGE_ENGLISH;
	    try
	    {
		    Locale locale = getResources().getConfiguration().locale;
		    // Any other language, or a failure while reading the locale, leaves English.
		    if (locale.getLanguage().equalsIgnoreCase("fr")) lang = TeamCanadaTableHockeyLib.LANGUAGE_FRENCH;
	    } catch (Exception e)
	    {
	    }
		TeamCanadaTableHockeyLib.setLanguage(lang);
		
		// determine dpi
	    DisplayMetrics dm = this.getResources().getDisplayMetrics();
	    int dpi = dm.densityDpi;
	    TeamCanadaTableHockeyLib.dpi(dpi);
		
		// detect screen events
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceiver = new ScreenReceiver();
        registerReceiver(mScreenReceiver, filter);
        
		// initialize the application
		TeamCanadaTableHockeyLib.init();
		
		// send zipped resource file location to engine
		String apkFilePath = null;
		ApplicationInfo appInfo = null;
		PackageManager packMgmr = this.getPackageManager();
		try {
		  // If the lookup fails, apkFilePath stays null and is still passed to the engine below.
		  appInfo = packMgmr.getApplicationInfo("com.TelbeTia.TeamCanadaTableHockey", 0);
		  apkFilePath = appInfo.sourceDir;
		} 
		catch (NameNotFoundException e) 
		{
		}
		AssetManager assets = getAssets();
		try 
		{
			// locate the resource asset inside the apk
			AssetFileDescriptor assFD = assets.openFd("game.png");
			if (assFD != null)
			{
				// The offset and length locate the asset's bytes inside the package file so that
				// the engine can read them straight from apkFilePath; both are narrowed to int.
				int apkFileOffset = (int)assFD.getStartOffset();
				int apkFileSize   = (int)assFD.getLength();
				TeamCanadaTableHockeyLib.setResourcePath(apkFilePath, apkFileOffset, apkFileSize);
	            assFD.close();
			}
        } 
		catch (IOException e) 
		{
		}
		
		// initialize openfeint
		OpenFeintLib.init(this);
    }

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	mChecker.onDestroy();
    	unregisterReceiver(mScreenReceiver);
    }
    
    
    @Override
    protected void onStart() 
    {
        super.onStart();
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        mView.onPause();
        TeamCanadaTableHockeyLib.pause();
        // The accelerometer listener is active only between onResume and onPause; initTilt
        // registers it again on each resume and also assigns mSensorManager.
        mSensorManager.unregisterListener(this);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        mView.onResume();
        TeamCanadaTableHockeyLib.resume();
        initTilt();
    }
    
    SensorManager mSensorManager;
    
    private void initTilt()
    {
    	try 
		{
	        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	        // Any exception here leaves tilt input off without notice.
	        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    	}
		catch (Exception e)
		{
		}
    }
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			// The raw accelerometer values correspond to the g-force in m/s^2 that 
			// the device is experiencing.  We need it in units of g (acceleration 
			// due to gravity).
			float scale = (1f / 9.80665f);
			// The sign is flipped on all three axes, so a reading of 9.80665 on an axis becomes -1
			// g; the current display rotation is sent along with the values.
			float x     = -scale * event.values[0];
			float y     = -scale * event.values[1];
			float z     = -scale * event.values[2];
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int orientation = display.getOrientation();
			TeamCanadaTableHockeyLib.onTilt(x, y, z, orientation);
		}
	}	
	
	public void selectImage() 
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, SELECT_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) 
		{
		case SELECT_IMAGE:
			if (resultCode == RESULT_OK) 
			{
				Uri selectedImage = imageReturnedIntent.getData();
				try
				{
					ContentResolver cr = getContentResolver();
					Bitmap b = MediaStore.Images.Media.getBitmap(cr, selectedImage);
					int w = b.getWidth();
					int h = b.getHeight();
					// Pixels are copied row by row, so pixel (x, y) lands at index y*w + x; in a
					// 4x3 image, pixel (1, 2) is index 9 of 12.
					int[] image = new int[w * h];
					int i = 0;
					for (int y = 0; y < h; y++)
					{
						for (int x = 0; x < w; x++)
						{
							image[i++] = b.getPixel(x, y);
						}
					}
					TeamCanadaTableHockeyLib.onImage(w, h, image);
				} 
				catch (Exception e) 
				{
				}
			}
			break;
		}
	}
	
    private void initLicense()
    {
    	String deviceId = Secure.getString(this.getContentResolver(), Secure.ANDROID_ID);
    	// initLicense must run before checkLicense, which uses both objects created here.
    	mLicenseCheckerCallback = new MyLicenseCheckerCallback(this);
    	// Construct the LicenseChecker with a Policy.
        mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, 
        		new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);            	
    }
    
    public void checkLicense()
    {
    	mChecker.checkAccess(mLicenseCheckerCallback);
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback 
    {
    	public TeamCanadaTableHockeyActivity mActivity = null;
    	
    	public MyLicenseCheckerCallback(TeamCanadaTableHockeyActivity activity)
    	{
    		mActivity = activity;
    	}
    	
    	public void allow() 
    	{
    		if (isFinishing()) 
    		{
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// Should allow user access.
    		licenseFailed = false;

    		// remember last valid time
    		Long date = System.currentTimeMillis() / TIME_INTERVAL * TIME_INTERVAL;
    		String datestr = encodeDate(date);
    		assert(decodeDate(datestr) == date);
    		
    		try
    		{
		   		boolean create = true; 
    			String path = docPath + "/PhysicsSeed.dat";
    			try
		   		{
	    			// read it from seed file
	        		FileReader reader = new FileReader(path);
		   			// Sixteen chars are compared, which is the length encodeDate always pads to.
		   			char[] data = new char[16];
		   			reader.read(data, 0, data.length);
		   			reader.close();
		   			String filestr = String.copyValueOf(data); 
		   			if (datestr.equals(filestr)) create = false;
		   		}
		   		catch (Exception e)
		   		{
		   		}
    			// A missing or unreadable file, or a different stored hour, leads to a rewrite;
    			// write failures are ignored.
    			if (create)
    			{
	    			// create it if needed
	    			FileWriter writer = new FileWriter(path);
	            	writer.write(datestr);
	           		writer.close();
    			}
    		}
    	    catch (Exception e)
	    	{
	    	}
    	}
		
    	public void dontAllow() 
	    {
    		if (isFinishing()) 
    		{
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// dontAllow() indicates that the user has not purchased the app. 

    		licenseFailed = true;
    		
    		try
    		{
		   		// read last valid time
    			long time = System.currentTimeMillis();
    			String path = docPath + "/PhysicsSeed.dat";
   	   			// read it from seed file
        		FileReader reader = new FileReader(path);
	   			char[] data = new char[16];
	   			int cnt = reader.read(data, 0, data.length);
	   			assert(cnt == data.length);
	   			reader.close();
	   			String filestr = String.copyValueOf(data); 
	   			long dataTime = decodeDate(filestr);	
	   			long timeDiff = time - dataTime;
	   			// The stored hour must not be in the future and must be at most seven days back:
	   			// one from 3 days ago passes, while one from 8 days ago or a future one falls
	   			// through to the dialog. A missing file or read error also falls through via the
	   			// catch.
	   			if ((timeDiff >= 0) && (timeDiff <= GRACE_PERIOD))
	   			{
	   				// still within grace period, don't pop up an error box
	   				licenseFailed = false;
	        		return;
	   			}
    		}
    	    catch (Exception e)
	    	{
	    	}
    		
	    	AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(mActivity).create();
			alertDialog.setTitle("App License Error");
			alertDialog.setMessage("The app license is not valid. Please connect to the internet to allow license retrieval. Or purchase the app from the Android Market.");
			// Retry starts a fresh check with the same callback, so the result arrives at allow or
			// dontAllow again.
			alertDialog.setButton("Retry", new OnClickRetry());
			alertDialog.setButton2("Exit", new OnClickExit());
			alertDialog.setButton3("Buy", new OnClickBuy());
			alertDialog.show();
		}
		
		public void applicationError(ApplicationErrorCode errorCode) 
	    {
			if (isFinishing()) 
    		{
    			// Don't update UI if Activity is finishing.
    			return;
    		}
			AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
			alertDialog.setTitle("App Error");
			alertDialog.setMessage("There was an internal error with the app, please contact the developer.");
			alertDialog.setButton("Support", new OnClickSupport());
			alertDialog.show();
		}
	
	    private class OnClickRetry implements DialogInterface.OnClickListener 
	    {
	    	@Override
		    public void onClick(DialogInterface dialog, int which) 
	    	{
	    		checkLicense();
	    	}
		}
		
		private class OnClickExit implements DialogInterface.OnClickListener 
	    {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
		         // Ends the whole process, not just this activity.
		         System.exit(0);
		    }
		}
		
		private class OnClickSupport implements DialogInterface.OnClickListener 
	    {
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.game-studio.example")); 
				startActivity(intent);
		    }
		}
		
		private class OnClickBuy implements DialogInterface.OnClickListener 
	    {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.TelbeTia.TeamCanadaTableHockey")); 
				startActivity(intent);
			}
		}
	}

    /**
     * XORs the time with DATE_XOR and with the hex value of androidId, then reorders its four
     * 16-bit words: 0x0001000200030004 becomes 0x0002000400010003. The hex is left-padded to
     * exactly 16 digits.
     */
    private String encodeDate(long date)
    {
		date ^= DATE_XOR;
		date ^= hexStrToLong(androidId);
		long d0 = (date >> 0)  & 0x0000FFFFL;
		long d1 = (date >> 16) & 0x0000FFFFL;
		long d2 = (date >> 32) & 0x0000FFFFL;
		long d3 = (date >> 48) & 0x0000FFFFL;
		date = (d0 << 32) | (d1 << 0) | (d2 << 48) | (d3 << 16);
		String str = Long.toHexString(date);
		while (str.length() < 16)
		{
			str = "0" + str;
		}
		return (str);
    }
    
    /**
     * Undoes encodeDate in reverse order: the word reorder first, then the two XORs, which cancel
     * because XOR is its own inverse. A string written under a different androidId decodes to a
     * different time.
     */
    private long decodeDate(String str)
    {
    	long date = hexStrToLong(str);
		long d0 = (date >> 32) & 0x0000FFFFL;
		long d1 = (date >> 0)  & 0x0000FFFFL;
		long d2 = (date >> 48) & 0x0000FFFFL;
		long d3 = (date >> 16) & 0x0000FFFFL;
		date = (d0 << 0) | (d1 << 16) | (d2 << 32) | (d3 << 48);
		date ^= hexStrToLong(androidId);
		date ^= DATE_XOR;
		return(date);
    }
    
    /**
     * Reads the bytes as hex digits, shifting four bits per byte. Bytes other than 0-9, A-F and
     * a-f add a zero digit but still shift, and only the last 16 digits fit in the 64 bits. For
     * example, "1A" gives 26 and "g1" gives 1; a null string throws inside the try and yields 0.
     */
    private long hexStrToLong(String str)
    {
		long date = 0;
		try
		{
			byte data[] = str.getBytes("UTF-8");
			for (int i = 0; i < data.length; i++)
			{
				date <<= 4;
				int b = data[i];
				if ((b >= 48) && (b <= 57))
				{
					// 0-9
					date |= (long) (b - 48 + 0);
				}
				else
				if ((b >= 65) && (b <= 70))
				{
					// A-F
					date |= (long) (b - 65 + 10);
				}
				else
				if ((b >= 97) && (b <= 102))
				{
					// a-f
					date |= (long) (b - 97 + 10);
				}
			}
		} 
		catch (Exception e) 
		{
		}
		return(date);
    }
    
    private static long DATE_XOR = 2566696476038956088L;

}
