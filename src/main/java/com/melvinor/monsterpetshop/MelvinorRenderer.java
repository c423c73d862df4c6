/*
 * Renders the game through a GLSurfaceView. The constructor records the drawing size, trimming the
 * height on some devices. onSurfaceCreated stores the GL object, sets blending and a
 * top-left-origin orthographic projection, and starts the native game with CreateGame. Each
 * onDrawFrame then passes the milliseconds since the last frame to native render. State lives in
 * static fields shared by all instances, and drawing runs only while mCreated is true.
 */
package com.melvinor.monsterpetshop;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

//=====================================================================================================
// renderer - GL10 renderer that drives the native game
//=====================================================================================================
public class MelvinorRenderer implements GLSurfaceView.Renderer
{
   /**
    * Gate for onDrawFrame: set after the GL setup in onSurfaceCreated, cleared when a stop request
    * finishes the activity.
    */
   public static boolean mCreated = false;
   public static GL10 glObj;
   private static GL11 glObj2;
   private static MonsterPetshopAndroid mActivity;
   private static MelvinorRenderer self;
   static boolean  appStarted = false;
   private static int oWidth;
   private static int oHeight;
   private static int aWidth;
   private static int aHeight;
   private static boolean inDraw = false;
   private static long systemTime;
   private static int frameTime = 0;
   /**
    * When true, the next frame clears it and mCreated and finishes the activity instead of
    * rendering.
    */
   private static boolean mStopRunning;
   int threadCount = 0;
   
   public MelvinorRenderer ( MonsterPetshopAndroid a, int w, int h )
   {
	  mStopRunning = false;
	  Log.d("MELVINOR RENDERER", "ENTER CONSTRUCTOR!");
	  oWidth = w;
	  oHeight = h;

	  // oHeight drops by 20 when native code reports that device kind, and by 48 for the listed
	  // model and release pairs; e.g. h=800 on a matching pair gives 752.
	  if ( CC_Android.fromNative_IsKindle() ) {
	      Log.d("MelvinorRenderer::Created", "AMAZON_KINDLE");
	      oHeight = h - 20;
	  } else {
	      Log.d("MelvinorRenderer::Created", "REGULAR DEVICE");
	      // these model / release combinations get 48 pixels less height
	      if ( Build.MODEL.equals("GT-P7100") && Build.VERSION.RELEASE.equals("3.0.1") ) {
	          oHeight = h - 48;
	      } else if ( Build.MODEL.equals("GT-P7500") && Build.VERSION.RELEASE.equals("3.0.1") ) {
	          oHeight = h - 48;
	      } else if ( Build.MODEL.equals("GT-P7510") && Build.VERSION.RELEASE.equals("3.0.1") ) {
	          oHeight = h - 48;
  	      } else if ( Build.MODEL.equals("GT-P7500") && Build.VERSION.RELEASE.equals("3.1") ) {
	          oHeight = h - 48;
	      } else if ( Build.MODEL.equals("GT-P7510") && Build.VERSION.RELEASE.equals("3.1") ) {
	          oHeight = h - 48;
	      }
	  }
	  
	  mActivity = a;
	  self = this;
   }

   public void onSurfaceCreated ( GL10 gl, EGLConfig config )
   {
	  // glObj is replaced first so refreshGLObj picks up this surface's GL object.
	  glObj = gl;
	  mActivity.mBridge.refreshGLObj();
	  
	  try
	  {
		 Log.v("ONSURFACE CREATED", "SETUP");

		 gl.glBlendFunc ( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
		 gl.glEnable ( GL10.GL_BLEND );

		 gl.glMatrixMode ( GL10.GL_PROJECTION );
		 gl.glLoadIdentity();
		 // Rotating 180 degrees about x after the ortho mapping flips y, so y=0 lands at the top
		 // of the screen and y=oHeight at the bottom.
		 gl.glRotatef ( 180.0f, 1.0f, 0.0f, 0.0f );
		 gl.glOrthof ( 0.0f, oWidth, 0.0f, oHeight, 1.0f, -1.0f );
		 gl.glMatrixMode ( GL10.GL_MODELVIEW );

		 // mCreated only turns true here, after GL state is set up, so earlier frames draw
		 // nothing.
		 if ( !mCreated )
			mCreated = true;
	  }
	  catch ( Exception ex )
	  {
		 ex.printStackTrace();
	  }
	  
	  Log.d("CREATE GAME FROM RENDERER!", CC_Android.class.getName() );
	  // The native game is created on the GL thread with the trimmed size; this runs even if the
	  // setup above threw.
	  CreateGame( CC_Android.class, oWidth, oHeight );
	  Log.d("RETURNED FROM CREATE GAME", "READ TO GO" );
   }
   
   public void onSurfaceDestroyed ( GL10 gl, EGLConfig config ) 
   {
	   Log.v("ONSURFACE DESTROYED", "WAS CALLED");
   }

   public void onSurfaceChanged ( GL10 gl, int width, int height )
   {
	  Log.v("ONSURFACE CHANGED", "SETUP");
	  // The viewport uses the stored oWidth/oHeight, not the sizes passed in, so the trimmed
	  // height applies here too.
	  gl.glViewport ( 0, 0, oWidth, oHeight );
   }
   
   public void onDrawFrame (GL10 gl)
   {
	  if ( mCreated ) {
		  try
		  {
			  if ( mStopRunning ) 
			  {
				  mStopRunning = false;
				  mCreated = false;
				  mActivity.finish();
			  }
			  else
			  {
				  // Both clock values are cut to int the same way, so the difference stays right
				  // across wraparound. The first frame, with no earlier one, gets a delta of 0.
				  int currentTime = (int) System.currentTimeMillis();
				  if ( systemTime == 0 ) systemTime = currentTime;
				  frameTime = currentTime - (int)systemTime;  // Get Delta
				  systemTime = currentTime;
				  render( frameTime ); 
				  // This 5 ms pause counts toward the next frame's delta.
				  Thread.sleep( 5 );
			  }
		  }
		  catch ( Exception ex )
		  {
			  ex.printStackTrace();
		  }
	  }
   }

   
   private native void CreateGame(Class activity, int  rWidth, int rHeight);
   private static native void render(int c);

}
