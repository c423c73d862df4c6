/*
 * Abstract base activity that logs, shows the purchase layout and builds an IabHelper from an
 * embedded key in onCreate. It never calls startSetup, so the helper is created but not made ready
 * here. Because the field is private, subclasses cannot reach it.
 */
package com.melvinor.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.melvinor.monsterpetshop.R;
import com.example.android.trivialdrivesample.util.IabHelper;

public abstract class MpsPurchaseActivity 
							extends Activity
{
	private IabHelper billingHelper;
	String BASE_64_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArFKsWOCguKlHkKngnwp3JFU/VF+ChVUNSgNlWdOXPKoW+ZEHZsWRD9CReNhiJoLvnkhlGioWyl729J9uNZF0j3qOAzTIBJpkDfYcGz8nYmUJrWcPxzGuQ7OMcIArJYJvpnd3bxafomhdqc1OzEhK/fEX26lbzh4HHvOpcFmrhfUjgkLvwzO/+mlvHAv9wUWMNplnEMrAOJkMyewz3qZuzAHY04m6OQYu/Xqp6cGtBXfntzx3UtaSY9bpjE0c3dGZQsf+4J9JtLqsGEfMf7JvAiqpBLeYwfNhYMrL7eeBlqTEN/pTkqJRsRdP24jxePWgA0VMK3R8ueh55/Tl0cvN3QIDAQAB";
	

	@Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
		Log.d("Billing activated", "Billing activated"); 
				
		   super.onCreate(savedInstanceState);
		   
		  
		   setContentView(R.layout.purchase_layout); 
		   
		   
		   billingHelper = new IabHelper(this, BASE_64_KEY);
                 

	 }
    
}
