/*
 * Reads an item count and item names from the launching intent's extras and keeps the last name as
 * the SKU to buy. It then builds an IabHelper with a public key assembled from four string pieces
 * and starts its asynchronous setup. Once setup succeeds, the activity calls the helper's
 * RestorePurchased and launches the purchase flow for that SKU. On a successful purchase, the
 * listener starts an asynchronous consume, reports the purchase to the game through boughtToxin,
 * and closes the activity when consumption reports back. The purchase screen's result returns
 * through onActivityResult, which hands it to the helper, and the helper is disposed in onDestroy.
 */
package com.melvinor.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melvinor.monsterpetshop.MonsterPetshopAndroid;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

public class MpsInAppgoogle3 extends Activity 
implements IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener 
{
	private IabHelper billinghelper;
	/**
	 * Request code given to launchPurchaseFlow; the same code comes back to onActivityResult with
	 * the purchase screen's result.
	 */
	private static final int RC_REQUEST = 1002;
	
	// GOOGLE CREDENTIALS
	String base64EncodedPublicKey1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvnQ3YOWBNw1ga142VYqQfKUDJ28rY7oxhqBcoT/naDUUeYng";
	String base64EncodedPublicKey2 = "SKDv8qx18VX2ygTy856+gV+KtMCOtY2lmiNpcSrxN/bNQrvn2E0phFMn06EWhlLvEDCjOfHucC6LHfZdOE570ofJGzu";
	String base64EncodedPublicKey4 = "VGptJpCddMdoKYbZEHIGA5PwEqJow79U9xci+q9yjaC89UdvmIp1QV5xtNUaO+PeqcuxUQO7Z1PuXSiWULARLLHibeAbfSh3C1lcRh+Mw+HVkoQIDAQAB";
	/**
	 * Field initializers run before onCreate, so the key is complete when the helper is built; the
	 * third piece is a static field of another class, and the order of the four pieces matters.
	 */
	private String BASE_64_KEY = base64EncodedPublicKey1+base64EncodedPublicKey2+SmurfsBilling.base64EncodedPublicKey3+base64EncodedPublicKey4;
	
	/**
	 * Static, so the names and count are shared by every instance of this activity and keep the
	 * previous launch's values when new extras are missing; at most 32 names fit.
	 */
	static String[] finalName = new String[32];
	static int numberOfItems = 0;
    /**
     * Ends up holding the last item name read, which is the only item this activity buys.
     */
    private String mSku;
	
	private void RestorePurchased(){
		
		// Called only from onIabSetupFinished after setup succeeds, just before the purchase flow
		// starts.
		billinghelper.RestorePurchased();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
        Log.d("InApp Billing", "Extra data from smurfs");
        Log.d("=============", "======================");
        // With extras NumberOfItems=3, the loop reads ItemName0, ItemName1 and ItemName2, and mSku
        // ends as the ItemName2 value; a count above 32 is cut off at 32, and a missing count
        // reads as 0, leaving mSku null.
        if(extras !=null){
			
			numberOfItems = extras.getInt("NumberOfItems");
				
				for (int  i= 0; i < numberOfItems && i < finalName.length; i++  ){
    			    
					 
	    			 String fetchName = "ItemName"+i;
	    			 String itemName = extras.getString(fetchName);
	    			 finalName[i] = itemName;
	    			 mSku = itemName;
	    			
	    			 Log.d("In-App Billing PURCHASE Item", "SKU="+itemName);
	    		
	    		}
			
		}

		// The helper must exist before startSetup and is used by every later callback; this
		// activity is passed as the setup listener.
		billinghelper = new IabHelper(this, BASE_64_KEY);
		
		 // enable debug logging (a good idea for debug builds only)
		billinghelper.enableDebugLogging(true);          

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        
        /*   
         * onIabSetupFinished will be called next and starts the purchase.  
         */
        billinghelper.startSetup(this);
        
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		// The purchase is launched only here, after the asynchronous setup reports success; on
		// failure the activity stays open with nothing started.
		if (result.isSuccess()){
			   Log.d("Success Setup", "Success Setup");
			   RestorePurchased();
			   billinghelper.launchPurchaseFlow(this, mSku, RC_REQUEST, mPurchaseFinishedListener);
		} else {
			   Log.d("Fail Setup ", "Fail Setup");
		     }	
	}
	
	/*
	 * Increase user currency by the item amount.  
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			 Log.d("OnPurchasedFinished", "Process Result");
			
			// On failure, the activity closes at once and nothing is reported to the game.
			if (result.isFailure()) {
			   
			   Log.v("IAP FAILED!!22",result.getMessage());					   
			   finish(); //terminate immediately
		    } else {           	
		    	Log.d("SUCCESS!", "Giver user their berries");
		        if (purchase != null) {
		        	Log.d("OnPurchaseFinished SKU="+purchase.getSku(), "Time="+purchase.getPurchaseTime());
	           	    Log.d("TransactionID", purchase.getOrderId());
	           	   
		        }
		        //Consume and return status
		        IabHelper.OnConsumeFinishedListener mConsumeFinishListener = new IabHelper.OnConsumeFinishedListener() {
					
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						
						Log.d("IIHERE", "IIHERE");
						
						finish();//terminate
					}
				};
				
				// The consume runs asynchronously, so the report to the game below is made before
				// consumption has finished; it passes the SKU, order id and purchase time.
				billinghelper.consumeAsync(purchase, mConsumeFinishListener);

				 //Report the purchase to the game
                 MonsterPetshopAndroid.boughtToxin(purchase.getSku(),purchase.getOrderId(),purchase.getPurchaseTime());
                 Log.d(purchase.getSku(), "PurchaseInfo");
		    }
		}
	};
	
	
	/*
	 * get Inventory products
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (!result.isFailure()) {
				Log.d("mERR", "mERR");
		    } else {
		    
		    	//consume the berries purchase
		    	billinghelper.consumeAsync(inventory.getPurchase("mps_125_berries"), null);
					
		    }
		}
	};

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
		Log.d("IAP Billing has Returned!", "RESULT_CODE="+resultCode);
		
        // The purchase flow's listener is reached through this call; only results the helper does
        // not claim go to the superclass.
        if (!billinghelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("Return", "onActivityResult handled by IABUtil.");
        }
    }
    
    @Override
	protected void onDestroy() {
    	
    	   Log.d("AccDestroy", "AccDestroy");
    	   
    	   // destroy billinghelper
    	   if (billinghelper != null) {
    	      // The reference is cleared after disposal so that later code reading the field sees
    	      // null rather than a disposed helper.
    	      billinghelper.dispose();
    	   }
           
    	   billinghelper = null;
    	
           super.onDestroy();
    	
           finish();
	}


	/**
	 * Purchases launched from this class pass mPurchaseFinishedListener instead, so this interface
	 * method has no work.
	 */
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		
	}


}
