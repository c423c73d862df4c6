/*
 * Relay activity that reads the item count and names from its extras, as MpsInAppgoogle3 does, and
 * keeps the last name. It then starts MpsPur for a result, passing that name as ItemPur with
 * request code 11. It closes itself when MpsPur returns with code 11 and result 0, which MpsPur
 * sets on each exit. No IabHelper is created here, and its listener and UI callbacks do no work.
 */
package com.melvinor.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

public class SimAct 
extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener 
{
	String BASE_64_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArFKsWOCguKlHkKngnwp3JFU/VF+ChVUNSgNlWdOXPKoW+ZEHZsWRD9CReNhiJoLvnkhlGioWyl729J9uNZF0j3qOAzTIBJpkDfYcGz8nYmUJrWcPxzGuQ7OMcIArJYJvpnd3bxafomhdqc1OzEhK/fEX26lbzh4HHvOpcFmrhfUjgkLvwzO/+mlvHAv9wUWMNplnEMrAOJkMyewz3qZuzAHY04m6OQYu/Xqp6cGtBXfntzx3UtaSY9bpjE0c3dGZQsf+4J9JtLqsGEfMf7JvAiqpBLeYwfNhYMrL7eeBlqTEN/pTkqJRsRdP24jxePWgA0VMK3R8ueh55/Tl0cvN3QIDAQAB";

	/**
	 * Static, so these values are shared across instances and survive between launches; the loop
	 * stores at most 32 names.
	 */
	static String[] finalName = new String[32];
	static int numberOfItems = 0;
    private String mSku;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
        Log.d("InApp Billing", "Extra data from smurfs");
        Log.d("=============", "======================");
        
        if(extras !=null)
        {
			// A missing count reads as 0, so no names are read and mSku stays null.
			numberOfItems = extras.getInt("NumberOfItems");
				
			for (int  i= 0; i < numberOfItems && i < finalName.length; i++)
			{
	    		String fetchName = "ItemName"+i;
	    		String itemName = extras.getString(fetchName);
	    			 
	    		finalName[i] = itemName;
	    		mSku = itemName;
	    			
	    		Log.d("In-App Billing PURCHASE Item", "SKU="+itemName);
	    		
			}
        }		
		
		// Hand the last item over to MpsPur, which runs the purchase flow
		Intent tintent = new Intent("android.intent.action.VIEW");
		// Setting the class explicitly means this class is what gets started, whatever the VIEW
		// action would otherwise resolve to.
		tintent.setClassName(this,MpsPur.class.getName());
		tintent.putExtra("ItemPur",mSku);
					
		// Code 11 must match the check in onActivityResult, or this activity never closes on
		// return.
		startActivityForResult(tintent, 11);
	}
	
	@Override
	public void onIabSetupFinished(IabResult result) 
	{
			
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) 
	{
		// Not reached by the relay flow, since MpsPur reports back through onActivityResult.
		finish();
	}
		
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onClick(View v) {
		
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		    // Any other code or result leaves this activity open.
		    if(requestCode == 11 && resultCode == 0)
	        {
	            	Log.d("get Destroy22", "get Destroy22");
	            	finish();
	            	
	        }
		
	}
	
	@Override protected void onDestroy() 
	{
		   super.onDestroy();
		   
	} 
	
}
