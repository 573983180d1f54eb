package com.TelbeTia.TeamCanadaTableHockey;

public class TeamCanadaTableHockeyLib
{
	// main
	static public native void init();
    static public native void pause();
    static public native void resume();
    static public native void reload();

    // size of surface
    static public native void resize(int w, int h);

    // set pathnames
    static public native void setDocPath(String str);
    static public native void setResourcePath(String str, int offset, int size);
    
    // set display dpi
    static public native void dpi(int dpi);
    
    // set language
    static public native void setLanguage(int language);
    public final static int LANGUAGE_ENGLISH = 0;
    public final static int LANGUAGE_FRENCH  = 1;
    
    // update engine
    static public native void update();
    
    // update timer
    static public native void onTime(int time);

	// get next music to play
	static public native String getMusic();
	
    // touch screen moved
    static public native void onTouch(int action, boolean pressed, int x, int y);
    
    // tilt screen moved
    static public native void onTilt(float x, float y, float z, int orientation);
    
    // image selection activity
    static public native boolean getImage();
    static public native void onImage(int w, int h, int[] image);
    
    // setup vibrator
    static public native void hasVibrate(boolean has);
    static public native boolean getVibrate();
	
	static {
    	System.loadLibrary("TeamCanadaTableHockey");
    }
}
