/*
 * Runs a single purchase: it takes the SKU from the ItemPur extra, shows the purchase layout,
 * builds an IabHelper with an embedded key and starts setup with itself as listener. When setup
 * succeeds, it launches the purchase flow with request code 123 and itself as purchase listener.
 * Every exit path (purchase finished, onStop, onDestroy) sets result code 0 and finishes, which is
 * the code the launching SimAct waits for.
 */
package com.melvinor.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.melvinor.monsterpetshop.R;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

public class MpsPur 
extends Activity implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener 
{
 private	IabHelper billingHelper;
 static int  numberOfItems = 0;
	
 public	String mSku;
	 
String BASE_64_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArFKsWOCguKlHkKngnwp3JFU/VF+ChVUNSgNlWdOXPKoW+ZEHZsWRD9CReNhiJoLvnkhlGioWyl729J9uNZF0j3qOAzTIBJpkDfYcGz8nYmUJrWcPxzGuQ7OMcIArJYJvpnd3bxafomhdqc1OzEhK/fEX26lbzh4HHvOpcFmrhfUjgkLvwzO/+mlvHAv9wUWMNplnEMrAOJkMyewz3qZuzAHY04m6OQYu/Xqp6cGtBXfntzx3UtaSY9bpjE0c3dGZQsf+4J9JtLqsGEfMf7JvAiqpBLeYwfNhYMrL7eeBlqTEN/pTkqJRsRdP24jxePWgA0VMK3R8ueh55/Tl0cvN3QIDAQAB";


	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
		  super.onCreate(savedInstanceState);
		  
		  Bundle extras = getIntent().getExtras(); 
		  
		  if(extras !=null)
		  {
	      String itemName = extras.getString(("ItemPur"));
	 			 
	 	  // Without extras, mSku stays null and the flow is launched with a null SKU.
	 	  mSku = itemName;	 			
	 		
	 	  }
	 	  
	 		  
	 	  setContentView(R.layout.purchase_layout); 
	 	  
	 	  	
	 		billingHelper = new IabHelper(this, BASE_64_KEY);	 
	 		
	 		billingHelper.startSetup(this);
	 }
	
      @Override
	  protected void onStop() 
	  {
		super.onStop();
		// Leaving the screen ends the activity, and the result is set before finish so the caller
		// receives it.
		setResult(0);
		Log.d("Close intent3", "Close intent3");
		finish();
		}
	
	  
	  @Override protected void onDestroy() 
	  {
		   super.onDestroy();
		   
		   setResult(0);
		   
		   Log.d("Close intent2", "Close intent2");
		   finish();
		   
	   }
      
      @Override
	  public void onIabPurchaseFinished(IabResult result, Purchase info) 
	  {
		  Log.d("finished intent", "finished intent");

		  // The purchase outcome is ignored; success and failure both report 0.
		  setResult(0);
		   
		  finish();
	   
	  }

      @Override
   	  public void onIabSetupFinished(IabResult result) 
	  {
   		  if (result.isSuccess())
   		   {
   			   Log.d("Success Setup", "Success Setup");
   			   
   			   // Purchase is started only after setup succeeds; a failed setup leaves the activity
   			   // open on its layout.
   			   billingHelper.launchPurchaseFlow(this, mSku, 123, this);
   		   } 
   		  else 
   		   {
   			   Log.d("Fail Setup ", "Fail Setup");
   	       }
	 }

      
}
