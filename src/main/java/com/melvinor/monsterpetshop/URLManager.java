package com.melvinor.monsterpetshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

// Downloads urls and uploads files, handing the results to the native (c++) side through callbacks.
class URLManager
{
	private Context mContext;
	private final String PATH;
	/**
	 * These are bound by JNI to native functions, so their names and parameter lists must stay as
	 * they are.
	 */
	public native static void NewRequestCallback(byte[] bytes, int numBytes);
	public native static void NewRequestServerCallback(boolean connectionGood, byte[] bytes, int numBytes, int doWhich);
	public native static void LoadedBannerTextureCallback(byte[] bytes, int numBytes);
	
	URLManager(Context c)
	{
		mContext = c;
		PATH = mContext.getFilesDir().toString();
				
		// This is called only for its side effect of setting MonsterPetshopAndroid.CONNECTED. The
		// result is ignored.
		haveInternet(c);
	}
	
	public void GetHttpConnection()
	{
		HttpParams params = new BasicHttpParams();

		// Both timeouts are in milliseconds: 20 * 1000 = 20000 ms, or 20 seconds to connect and 20
		// seconds of silence while reading.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		// With expect-continue on, a POST first sends an Expect: 100-continue header and waits for
		// the server before sending the file body.
		HttpProtocolParams.setUseExpectContinue(params, true);
		if (MonsterPetshopAndroid.amazonKindle)
		{
			HttpProtocolParams.setUserAgent(params, "MonsterPetshop/1.0.0.2a Amazon");
		}
		else
			HttpProtocolParams.setUserAgent(params, "MonsterPetshop/1.0.0.2a");

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager lets the one shared client serve requests from several threads.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		
		// NewRequest reads this static client, so until this method has run every request reports
		// a bad connection.
		MonsterPetshopAndroid.mHttpClient2 = new DefaultHttpClient(conMgr, params);
	}
	
	public void NewRequest(String whichURL, String sendGameState, int doWhich)
	{
		// doWhich 2 uploads the map file and 0 uploads the analytics file with a POST;
		// every other value makes a GET request whose result is passed on to the c++ side
		if (haveInternet(mContext) == true)
		{
			Log.d ("Server Manager" , "Internetected");

			if (doWhich == 2 || doWhich == 0)
			{
				if (doWhich == 2)
				{
					Log.d("Upload Map", "to server");
				}
				else
					Log.d("Upload Analytics", "to server");

				/*****************************
				 * 
				 * PREPARE POST REQUEST
				 * in order to post data we must prepare a file to send and open a connection to the server
				 * 
				 * *****************************/

				sendGameState = sendGameState.replace(" ", "%20");
				// These replacements are the only URL encoding done: a space becomes %20 and the
				// angle brackets become %3c and %3e, so "a <b>" turns into "a%20%3cb%3e". Other
				// reserved characters pass through unchanged.
				sendGameState = sendGameState.replace("<", "%3c");
				sendGameState = sendGameState.replace(">", "%3e");

				File theFile;
				if (doWhich == 2)
				{
					theFile = new File(mContext.getFilesDir(), "ServerData.dat");
				}
				else
				{
					theFile = new File(mContext.getFilesDir(), "adata.mkt");
				}

				if (theFile == null)
				{
					Log.d("DAMN! HTTP POST ERROR", "FILE NOT FOUND");

					URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
				}
				else
				{
					Log.d("Upload:" + theFile.getName(),"To:" + sendGameState);

					// prepare post
					try 
					{
						// Running the same replacements a second time changes nothing, since the
						// first pass leaves no space, < or > in the string.
						sendGameState = sendGameState.replace(" ", "%20");
						sendGameState = sendGameState.replace("<", "%3c");
						sendGameState = sendGameState.replace(">", "%3e");

						// For uploads the request goes to sendGameState, not to whichURL.
						HttpPost post = new HttpPost(sendGameState);

						Log.d("SAVEGAMESTATE", "PHASE1");

						//WE HAVE A SERVER CONNECTION
						if (MonsterPetshopAndroid.mHttpClient2 != null && post != null)
						{
							//make sure we can create the binary
							Log.d("SAVEGAMESTATE", "ABOUT TO GET NEW FILEBODY");

							FileBody bin = new FileBody(theFile, "fnam", "plain/text", HTTP.UTF_8);
							Log.d("SAVEGAMESTATE", "MADE IT PAST FILEBODY");

							//make sure fileBody exists
							if (bin == null)
							{
								Log.d("BAD FILEBODY", "FOR UPLOAD..ABORT");

								URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
							}
							else
							{
								MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.STRICT);

								//make sure entity exists
								if (reqEntity == null)
								{
									Log.d("BAD REQENTITY", "FOR UPLOAD..");

									URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
								}
								else
								{
									if (doWhich == 2)
										reqEntity.addPart("fnam", bin);
									else
										reqEntity.addPart("adata", bin);

									post.setEntity(reqEntity);

									Log.d("SAVEGAMESTATE", "PHASE3");

									HttpResponse response;
									HttpEntity resEntity;

									response = MonsterPetshopAndroid.mHttpClient2.execute(post);

									resEntity = response.getEntity();

									if (resEntity != null) 
									{
										Log.d("Response content length: ", "is " + resEntity.getContentLength());

										// Reading the body here consumes the entity and it is only
										// logged. The c++ side then gets a good result with no
										// bytes. If the response has no entity, no callback is
										// made at all.
										Log.d("RESPONSE", EntityUtils.toString(resEntity));

										NetworkTask nt = new NetworkTask(true,null, 0, doWhich);

										nt.execute();
									}

									Log.d("SAVEGAMESTATE", "PHASE4");
								} //end ifentity = null else stmnt
							}//end ifbody = null else stmnt
						}
						else
						{
							Log.d("BAD CLIENT OR POST", "FOR UPLOAD...ABORT");

							URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
						}
					} catch (Exception e) {
						e.printStackTrace();

						URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
					}
				}
			}
			else //"GET REQUEST"
			{
				/*******************************************
				 * NOW CONDUCT AN HTTP GRAB
				 ****** 
				 * make an http get request and pass the downloaded bytes on to the c++ side
				 * 
				 *********************************************/
				try 
				{
					String whichUrl;

					Log.d("REQUEST DATA QUERY IS" , sendGameState);
					whichUrl = sendGameState.replace(" ", "%20");
					whichUrl = whichUrl.replace("<", "%3c");
					whichUrl = whichUrl.replace(">", "%3e");

					HttpGet mHttpGet = new HttpGet(whichUrl);

					Log.d("HTTPGET", "ACQUIRED");

					if (mHttpGet == null)
					{
						Log.d("HTTP GET", "FAILED!!!! Bad!!!");

						URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
					}
					else
					{
						Log.d("HTTPCLIENT", "ACQUIRED");

						HttpResponse mHttpResponse;

						if (MonsterPetshopAndroid.mHttpClient2 == null)
						{
							Log.d("HTTPCLIENT", "is null, Bad!!!");

							URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
						}
						else
						{
							Log.d("HTTPCLIENT", "EXECUTE-PRE");

							mHttpResponse = MonsterPetshopAndroid.mHttpClient2.execute(mHttpGet);

							Log.d("HTTPCLIENT", "EXECUTE-POST");

							if (mHttpResponse == null)
							{
								Log.d("RESPONSE TO CLIENT", "is null, Bad!!!");

								URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
							}
							else
							{
								StatusLine sl = mHttpResponse.getStatusLine();

								if (sl == null)
								{
									Log.d("RESPONSE Statusline", "is null, Bad!!!");

									URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
								}
								else
								{
									//here is the real test for a server connection - have we recieved an response?
									if (sl.getStatusCode() == HttpStatus.SC_OK)
									{
										Log.d(" Statuscode", "is ok..SC_OK");
									}
									else
									{
										// Consuming the body hands the connection back to the pool.
										if (mHttpResponse.getEntity() != null)
											mHttpResponse.getEntity().consumeContent();
										throw new IOException(sl.getReasonPhrase());
									}

									ByteArrayOutputStream ostr = new ByteArrayOutputStream();

									if (ostr == null)
									{
										Log.d("Output Stream", "is null, Bad!!!");

										URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
									}
									else
									{
										// A response with no entity throws here and is also
										// reported to the c++ side as a bad connection.
										mHttpResponse.getEntity().writeTo(ostr);

										int numBytes = ostr.size();

										byte[] resbuffer = new byte[numBytes];

										if (resbuffer == null)
										{
											Log.d("byte buffer", "is null, Bad!!!");

											URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
										}
										else
										{
											resbuffer = ostr.toByteArray();

											ostr.close();

											Log.d("BYTEARRAYOUTPUTSTREAM DOWNLOAD", "=" + numBytes);

											// For doWhich 6 the picture is written and decoded,
											// but no callback reaches the c++ side.
											if (doWhich == 6)
											{
												CC_Android.fromNative_fileWrite("fbpic.jpg", 0, resbuffer.length, resbuffer);

												Bitmap bitmap = BitmapFactory.decodeFile(PATH + "/fbpic.jpg");

												int[] textureBuffer = new int[bitmap.getHeight()*bitmap.getWidth()];
												bitmap.getPixels(textureBuffer, 0, bitmap.getWidth(), 0,0, bitmap.getWidth(), bitmap.getHeight());
											}
											else
											{
												// Every other GET result is handed on through
												// NetworkTask with the good flag and the exact byte
												// count.
												NetworkTask nt = new NetworkTask(true,resbuffer, resbuffer.length, doWhich);

												nt.execute();
											}
										}
									}
								}
							}
						}
					} //end HTTP RESPONSE FIND
				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection: "+e.toString());

					e.printStackTrace();

					URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
				}
			}
		}
		else
			URLManager.NewRequestServerCallback(false, null,0, doWhich);//<notify the c++ that connection was bad with callback
	}

  public void DownloadFromUrl(String whichURL, int doWhat, byte[] location) {//this is the downloader!
	   try {
		   //1) make sure internet exists
		   //2) get the stream
		    StringBuffer responseData = new StringBuffer("");
			
			int byteCount = 0;
			
			// With no connection, or on any failure below, nothing is sent to the c++ side.
			if (haveInternet(mContext) != true)
			{
				Log.d("DownloadURL", "Internet IS NOT CONNECTING!");
			}
			else
			{		
			URL url = new URL(whichURL);
	    
	    long startTime = System.currentTimeMillis();
	    
	    Log.d("URLManager", "URL: " + whichURL);
	    URLConnection ucon = url.openConnection();
	    
	    // The cast requires an http or https URL. A ClassCastException is not an IOException, so
	    // it is not caught below.
	    HttpURLConnection huc = ( HttpURLConnection )  ucon;  
        huc.setRequestMethod( "GET" );  
        huc.connect() ; 
        if (huc.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
	    Log.d("URLManager", "HTTP_OK");
	    InputStream is = ucon.getInputStream();

			if ( is!=null ) {

				Log.d("URLManager", "STREAM IS OK DoWhat=" + doWhat);
				
					switch(doWhat)
					{
					case 0://Get Texture to buffer
					{
						Log.d ("URLManager",
								"Get Texture To Buffer=" + whichURL);
					// The text is fetched again by a second request through getHttpData. The
					// stream opened above is only closed.
					String str = getHttpData(whichURL);
	
					byteCount = str.length();

					byte[] bytesAsString = str.getBytes();

					Log.d("LoadedCallback", "Downloaded=" + byteCount);
					LoadedBannerTextureCallback(bytesAsString,bytesAsString.length);
					
					is.close();
						huc.disconnect();
					// Returning here skips the timing log below.
					return;
					}
					case 1://Get File Stream to buffer
					{
						 			int byteZERO = 0;
									
									// keep each byte as one char so it can be turned back into a byte below
									while((byteZERO = is.read()) != -1)
									{
			      	            	// read() gives 0..255, and keeping it as a char lets the cast
			      	            	// below restore the byte, e.g. 0xC3 read as 195 casts back to
			      	            	// (byte) -61, which is 0xC3.
			      	            	responseData.append((char) byteZERO);
									byteCount += 1;
										}
						
						Log.d("URLManager",
						 "Loaded Data ="
						 + byteCount);
							Log.d("URLData",
									responseData.toString());
						 
						 ByteArrayBuffer baf = new ByteArrayBuffer(0);
		          	for (int i = 0; i < byteCount; i++)
		          	{
		          		baf.append((byte) responseData.charAt(i));
		          		Log.d("ConvertChar=" + i, responseData.charAt(i) + "");
		          		
		          	}
		      	// The array holds byteCount + 1 bytes, but the count passed on leaves out this
		      	// zero.
		      	baf.append(0);//terminating zero for the c++ side
							
							NewRequestCallback(baf.toByteArray(), byteCount);
						break;
					}
					case 2://Read text into buffer
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(is));
						// Only the first line of the response is passed on; an empty body passes an empty line.
						String firstLine = br.readLine();
						if (firstLine == null) firstLine = "";
						Log.d("StreamReader", firstLine);						
						byte[] line = firstLine.getBytes();
						NewRequestCallback(line,line.length);
						break;
					}
					// Nothing is read from the stream in this case.
					case 3://Download Picture
						Log.d("URLManager", "Downloading a Picture into image buffer");
						break;
					}

			is.close();

			huc.disconnect();
			
			} else {
				Log.d("URLManager","COULD NOT GET THE STREAM");
			}
			}
	        else 
	       {
	        	Log.d("URLManager", "COULD NOT OPEN HTTP");
	       }

			long endTime = System.currentTimeMillis();
			// Integer division drops the fraction, so 2500 ms is logged as 2 sec.
			Log.d("URLManager", "download ready in"
					+ ((endTime - startTime) / 1000) + " sec");
			}

		} catch (IOException e) {
			Log.d("URLManager", "Error: " + e);
		}
	}
 
  private void workAroundReverseDnsBugInHoneycombAndEarlier(HttpClient client) 
  {
      // Injects the host name into the socket's address so HTTPS does not do a reverse DNS lookup
      SocketFactory socketFactory = new LayeredSocketFactory() {
          SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

          @Override
          public Socket createSocket() throws IOException {
              return delegate.createSocket();
          }

          @Override
          public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
              return delegate.connectSocket(sock, host, port, localAddress, localPort, params);
          }

          @Override
          public boolean isSecure(Socket sock) throws IllegalArgumentException {
              return delegate.isSecure(sock);
          }

          @Override
          public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
              // The host name must be set on the address before the SSL socket is layered over it.
              injectHostname(socket, host);
              return delegate.createSocket(socket, host, port, autoClose);
          }

          private void injectHostname(Socket socket, String host) {
              try {
                  // This writes the private hostName field of InetAddress through reflection. If
                  // that fails, the error is ignored and the delegate runs unchanged.
                  Field field = InetAddress.class.getDeclaredField("hostName");
                  field.setAccessible(true);
                  field.set(socket.getInetAddress(), host);
              } catch (Exception ignored) {
              }
          }
      };

      // Registering under "https" on port 443 replaces the client's existing https scheme.
      client.getConnectionManager().getSchemeRegistry().register(
          new Scheme("https", socketFactory, 443));
  }
  
  public static String getHttpData(String sUrl)
  {
      String ret = "";
      StringBuffer buff = new StringBuffer();
      String str;
      URL url;
      BufferedReader in;

      try {
           url = new URL(sUrl);
           in = new BufferedReader(new InputStreamReader(url.openStream()));

          // readLine drops line breaks, so a multi-line response comes back joined into one line.
          while ((str = in.readLine()) != null) { 
          buff.append(str);
          }
          in.close();

          ret = buff.toString();
     } catch (Exception e) {
    	 Log.e("HttpRequest=" + sUrl, e.toString());
     }

      return ret;
 }
  
  /**
   * Each call refreshes MonsterPetshopAndroid.CONNECTED to match the result it returns.
   */
  public boolean haveInternet(Context c)
	{
	ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	NetworkInfo netInfo = cm.getActiveNetworkInfo();
	if (netInfo == null){
		
		Log.d("DANGER!" , "INTERNET HAS NO CONNECTIVITY");
		MonsterPetshopAndroid.CONNECTED = false;
	    return false;
	}
	if(!netInfo.isConnected()){
		
		Log.d("WARNING!" , "INTERNET IS NOT CONNECTED");
		MonsterPetshopAndroid.CONNECTED = false;
	    return false;
	}
	// Roaming is treated like any other connection.
	if(netInfo.isRoaming()){
	    // roaming counts as connected
		MonsterPetshopAndroid.CONNECTED = true;
	    return true;
	}
	
	MonsterPetshopAndroid.CONNECTED = true;
	return true;
	}
}
