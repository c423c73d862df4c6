/*
 * Hosts the game's OpenGL ES 1 rendering and routes touch input to static handlers on the activity
 * class. The constructor reads the display size into shared static fields, builds a renderer sized
 * to it and installs it. Touch events pass through myTouchEvent, which walks at most two pointers.
 * A press calls mouseDown and hides the keyboard if it is showing. A release records the time and
 * starts a MouseTask with the position. A move reports each pointer to mouseMoves.
 */
package com.melvinor.monsterpetshop;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

class SmurfsGLSurfaceView extends GLSurfaceView 
{

   	private Context           mContext;
   	
   	public MelvinorRenderer     mRenderer;
   	public static GL10 glObj = null;

   	public 
       SmurfsGLSurfaceView(MonsterPetshopAndroid context) 
      {
         super(context);
         MonsterPetshopAndroid.mScreenWidth = MonsterPetshopAndroid.mDisplay.getWidth();
         MonsterPetshopAndroid.mScreenHeight = MonsterPetshopAndroid.mDisplay.getHeight();
         mContext = context; 
         mRenderer = new MelvinorRenderer(context, MonsterPetshopAndroid.mScreenWidth, MonsterPetshopAndroid.mScreenHeight);
         // The client version must be set before setRenderer, which starts the GL thread.
         setEGLContextClientVersion(1);
         setRenderer(mRenderer);
         // Only the reference held at this moment is copied, so a later change to the renderer's
         // static handle is not seen here; the log lines report which case occurred.
         glObj = MelvinorRenderer.glObj;
         if(glObj == null)
         	Log.e("SURFACEVIEW ERROR","RENDERER HAS NO GLOBJ");
         else
        	 Log.e("SURFACEVIEW Success","RENDERER DOES HAVE A VALID GLOBJ");
      }
   	public static native void DebugGame();
	
    
    public 
	boolean onTouchEvent(MotionEvent event)
	{	
      // Returns true for every event so the view keeps receiving the rest of the gesture;
      // myTouchEvent's result is ignored.
      if (event != null) myTouchEvent (event);
      super.onTouchEvent (event);
      return true;
   	}
   
    public boolean
	myTouchEvent(MotionEvent event)
	{
	float x,y,dx=0.0f,dy=0.0f;
	int touchedcount,touchindex;
	boolean bMoved=false;
	
	// Reset on every event before any pointer is examined.
	MonsterPetshopAndroid.numTouches = 0;
	
	if (event == null)	
		{
		Log.e("BAD EVENT PASSED","TO MOTION EVENT!! causing ANR???");
   		return true;
		}
	// only the first two pointers are handled
	touchedcount = event.getPointerCount();
	// With three fingers down, only pointers 0 and 1 are visited.
	if (touchedcount > 2)
		touchedcount = 2;
	touchindex = 0;
	while (touchindex < touchedcount)
	{
		x = event.getX(touchindex);
		y = event.getY(touchindex);
		// getAction() is not masked, so only plain down, up and move match a case;
		// secondary-pointer down and up actions fall through.
		switch (event.getAction()) 
		{
	      	case MotionEvent.ACTION_DOWN:
            		Log.d("Touch","ACTION_DOWN ("+x+","+y+")");
            		MonsterPetshopAndroid.mouseDown (x,y,0);
            		if (MonsterPetshopAndroid.keyboardShowing && MonsterPetshopAndroid.mEditText != null)
            			MonsterPetshopAndroid.hideKeyboard ();
            		break;
	      	case MotionEvent.ACTION_UP:
	      		Log.d("Touch","ACTION_ACTION_UP ("+x+","+y+")");
            		MonsterPetshopAndroid.mTouchTime = (int)System.currentTimeMillis();
	      		MouseTask mt = new MouseTask (x,y);
	      		mt.execute();
	      		// Returning here ends the loop, so a release is handled for the first pointer
	      		// only.
	      		return true;
			case MotionEvent.ACTION_MOVE:
				bMoved = true;
				// dx and dy are still 0 at this point, since they are computed only after the
				// loop.
				MonsterPetshopAndroid.mouseMoves (x,y,dx,dy,touchindex); 
				break;
	   	}
		touchindex ++;
	}
	//JOYSTICK
	if (bMoved && touchedcount > 1)
		{
		dx = (MonsterPetshopAndroid.touchVectors[0] - MonsterPetshopAndroid.touchVectors[2]);
		dy = (MonsterPetshopAndroid.touchVectors[1] - MonsterPetshopAndroid.touchVectors[3]);
		}
	// Reached for down and move events; only a release or a null event returns true.
	return false;
	}
   



}
